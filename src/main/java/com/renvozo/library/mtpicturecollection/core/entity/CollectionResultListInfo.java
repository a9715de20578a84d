/*
 * Bundles a list of CollectionResultInfo entries with the context of one collected photo: app, gid
 * and bid from the current collection config, the AI engine version, picture id, source, scene,
 * exif, labels, counts and features version. The constructor creates an empty data list and reads
 * the config and engine version once. Every other value is set through setters, and getExif
 * creates an empty Exif on first use.
 */
package com.renvozo.library.mtpicturecollection.core.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvozo.library.mtpicturecollection.core.PictureCollectionConfig;
import com.renvozo.library.mtpicturecollection.core.PictureCollectionManager;
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;

import java.util.ArrayList;
import java.util.List;

public class CollectionResultListInfo {
    /**
     * A boxed Integer, so it can stay null when no landmark type is set, unlike the int fields,
     * which default to 0.
     */
    private Integer landmark_type;
    private final String collect_version;
    /**
     * Final and public, holding an ArrayList made in the constructor, so it is never null and
     * callers add results to it directly, through the field or getData.
     */
    public final List<CollectionResultInfo> data;
    private int from_app;
    private String gid;
    private String bid;
    /**
     * Also boxed, so null means unset, which is distinct from a count of 0.
     */
    private Integer photo_count;
    private String pic_id;
    private int pic_source;
    private CollectionPictureInfo.Exif exif;


    private JsonArray photo_label;
    private JsonObject image_label;

    private String face_features_version;
    private String ai_engine_version;
    /**
     * scene_id, like pic_source and fr_total, is not read from the config here and stays 0 until
     * its setter runs.
     */
    private int scene_id;
    private int fr_total;

    public CollectionResultListInfo() {
        data = new ArrayList<>();
        PictureCollectionConfig config = PictureCollectionManager.getInstance().getConfig();
        if (null != config) {
            this.from_app = config.getSceneType();
            this.gid = config.getToken();
            this.bid = config.getUserAgent();
            // The engine version is fetched only when a config exists; without one,
            // ai_engine_version stays null.
            this.ai_engine_version = MeituAiEngine.GetMeituAiEngineVersion();

        }
        // Set outside the config check, so collect_version is always the same fixed string.
        this.collect_version = "2.0.4";
    }

    public String getAi_engine_version() {
        return ai_engine_version;
    }

    public String getBid() {
        return bid;
    }

    public String getCollect_version() {
        return collect_version;
    }


    public List<CollectionResultInfo> getData() {
        return data;
    }

    public CollectionPictureInfo.Exif getExif() {

        // Lazily creates an empty Exif, so this getter never returns null; after setExif(null),
        // the next call puts a new Exif in its place.
        if (null == exif) {
            exif = new CollectionPictureInfo.Exif();
        }
        return exif;
    }

    public String getFace_features_version() {
        return face_features_version;
    }

    public int getFr_total() {
        return fr_total;
    }

    public int getFromApp() {
        return from_app;
    }

    public String getGid() {
        return gid;
    }

    public JsonObject getImage_label() {
        return image_label;
    }

    public Integer getLandmark_type() {
        return landmark_type;
    }

    public Integer getPhoto_count() {
        return photo_count;
    }

    public JsonArray getPhoto_label() {
        return photo_label;
    }

    public String getPicId() {
        return pic_id;
    }

    public int getPic_source() {
        return pic_source;
    }

    public int getSceneId() {
        return scene_id;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setExif(CollectionPictureInfo.Exif exif) {
        this.exif = exif;
    }

    public void setFace_features_version(String face_features_version) {
        this.face_features_version = face_features_version;
    }

    public void setFr_total(int fr_total) {
        this.fr_total = fr_total;
    }

    public void setFromApp(int fromApp) {
        this.from_app = fromApp;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setImage_label(JsonObject image_label) {
        this.image_label = image_label;
    }

    public void setLandmark_type(Integer landmark_type) {
        this.landmark_type = landmark_type;
    }

    public void setPhoto_count(Integer photo_count) {
        this.photo_count = photo_count;
    }

    public void setPhoto_label(JsonArray photo_label) {
        this.photo_label = photo_label;
    }

    public void setPicId(String pic_id) {
        this.pic_id = pic_id;
    }

    public void setPic_source(int pic_source) {
        this.pic_source = pic_source;
    }

    public void setSceneId(int sceneId) {
        this.scene_id = sceneId;
    }
}
