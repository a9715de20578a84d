package com.renvozo.library.mtpicturecollection.core.report;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvozo.library.mtpicturecollection.core.PictureCollectionManager;
import com.renvozo.library.mtpicturecollection.core.cache.CollectionResultCache;
import com.renvozo.library.mtpicturecollection.core.database.DatabaseManager;
import com.renvozo.library.mtpicturecollection.core.database.b.FRData;
import com.renvozo.library.mtpicturecollection.core.entity.CollectionPictureInfo;
import com.renvozo.library.mtpicturecollection.core.entity.CollectionResultInfo;
import com.renvozo.library.mtpicturecollection.core.entity.CollectionResultListInfo;
import com.renvozo.library.mtpicturecollection.core.upload.CacheUploader;
import com.renvozo.library.mtpicturecollection.result.DetectionResult;
import com.renvozo.library.mtpicturecollection.result.FaceRectangle;
import com.renvozo.library.mtpicturecollection.result.face.FeatureUpdate;
import com.renvozo.library.mtpicturecollection.util.PictureInfoHelper;
import com.renvozo.library.mtpicturecollection.util.PictureLog;
import com.renvozo.library.util.storage.SharedPreferencesUtils;

import java.util.List;
import java.util.Map;

/**
 * What the running analysis has found about the present picture: its picture info, the
 * DetectionResult the detectors fill, and the makeup, hair, colour and accessory reports. Setting a
 * new picture info starts a new, empty result. Only one analysis runs at a time.
 */
public final class ReportContext {

    private static final String TAG = "Upload-Normal";

    private static volatile CollectionPictureInfo pictureInfo;
    private static DetectionResult collection = new DetectionResult();
    private static JsonObject makeupReport;
    private static JsonObject hairReport;
    private static JsonObject meansReport;
    private static JsonObject accessoriesReport;

    private ReportContext() {
    }

    public static CollectionPictureInfo getPictureInfo() {
        return pictureInfo;
    }

    public static synchronized void setPictureInfo(CollectionPictureInfo info) {
        pictureInfo = info;
        clearResults();
    }

    public static synchronized DetectionResult getCollection() {
        return collection;
    }

    public static synchronized void setMakeupReport(Map<String, JsonObject> parts) {
        JsonObject report = new JsonObject();
        for (Map.Entry<String, JsonObject> part : parts.entrySet()) {
            report.add(part.getKey(), part.getValue());
        }
        makeupReport = report;
    }

    static synchronized void setHairReport(JsonObject report) {
        hairReport = report;
    }

    static synchronized void setMeansReport(JsonObject report) {
        meansReport = report;
    }

    static synchronized void setAccessoriesReport(JsonObject report) {
        accessoriesReport = report;
    }

    /**
     * Stores the landmarks of the detected face as [{"x":..,"y":..}, ...].
     */
    public static synchronized void setFacePoints(PointF[] points) {
        if (points == null) {
            return;
        }
        JsonArray array = new JsonArray();
        for (PointF point : points) {
            JsonObject object = new JsonObject();
            object.addProperty("x", point.x);
            object.addProperty("y", point.y);
            array.add(object);
        }
        collection.getFaceReport().setFacePoints(array);
    }

    public static synchronized void setFaceRect(RectF rect) {
        if (rect != null) {
            collection.getFaceReport().setFaceRectangle(new FaceRectangle(rect.left, rect.top, rect.width(), rect.height()));
        }
    }

    public static synchronized void setFaceVersion(String version) {
        collection.setFaceFeaturesVersion(version);
    }

    /**
     * Keeps the FR features of the face when both the strategy (server switch) and the user's
     * privacy choice (client switch) allow it. The features are also saved in the fr_data table;
     * the report names the row id and whether the face was seen before.
     */
    public static void saveFrFeatures(Context context, float[] features) {
        if (features == null || features.length == 0
                || !SharedPreferencesUtils.getBoolean("ReportConfig", "FR_Server_Enable", false)
                || !SharedPreferencesUtils.getBoolean("ReportConfig", "FR_Client_Enable", false)) {
            return;
        }
        JsonArray array = new JsonArray();
        StringBuilder code = new StringBuilder();
        for (float value : features) {
            array.add(value);
            if (code.length() > 0) {
                code.append(',');
            }
            code.append(value);
        }
        int id = 1;
        boolean known = false;
        try {
            DatabaseManager database = DatabaseManager.getInstance(context);
            List<FRData> records = database.getAllRecords();
            if (records != null) {
                // Rows come newest id first.
                id = records.get(0).getId() + 1;
                for (FRData record : records) {
                    if (code.toString().equals(record.getFrCode())) {
                        id = record.getId();
                        known = true;
                        break;
                    }
                }
            }
            FRData record = new FRData();
            record.setId(id);
            record.setFrCode(code.toString());
            record.setCreateTime(System.currentTimeMillis());
            database.saveRecord(record);
        } catch (Throwable t) {
            PictureLog.warnWithThrowable("LabAnalysisUtils", t);
        }
        JsonArray ids = new JsonArray();
        ids.add(id);
        synchronized (ReportContext.class) {
            collection.setFaceFeatures(array);
            collection.setFrTotal(1);
            collection.setFr(new FeatureUpdate(ids, known));
        }
    }

    /**
     * Turns the present result into one upload entry. It is sent at once under type when Wi-Fi is
     * on and cacheOnly is false; otherwise it joins the cached results that go out in batches.
     * The result is cleared afterwards.
     *
     * @param filePath the analysed picture, read for its size before the caller deletes it
     */
    public static synchronized void reportResult(Context context, String type, String filePath, boolean cacheOnly) {
        CollectionResultInfo result = new CollectionResultInfo();
        result.setFace_features(collection.getFaceFeatures());
        result.setFace_report(collection.getFaceReport().toJson());
        result.setSkin_report(collection.getSkinReport().toJson());
        result.setStatistic_report(collection.getStatisticReport().toJsonObject());
        result.setMakeup_report(makeupReport);
        result.setHair_report(hairReport);
        result.setMeans_report(meansReport);
        result.setAccessories_report(accessoriesReport);

        if (cacheOnly || !PictureCollectionManager.getInstance().isNetworkAvailable()) {
            CollectionResultCache.addCollectionResult(result);
            PictureLog.debug(TAG, "result cached for a later upload");
        } else {
            CollectionResultListInfo listInfo = new CollectionResultListInfo();
            listInfo.data.add(result);
            listInfo.setPicId(collection.getRequestId());
            listInfo.setPhoto_count(1);
            listInfo.setFr_total(collection.getFrTotal());
            listInfo.setFace_features_version(collection.getFaceFeaturesVersion());
            CollectionPictureInfo info = pictureInfo;
            if (info != null) {
                listInfo.setSceneId(info.sceneId);
                listInfo.setPic_source(info.pic_source);
                PictureInfoHelper.fillDeviceInfo(listInfo.getExif(), info, filePath);
            }
            CacheUploader.uploadResultList(type, TAG, listInfo);
        }
        clearResults();
    }

    private static void clearResults() {
        collection = new DetectionResult();
        makeupReport = null;
        hairReport = null;
        meansReport = null;
        accessoriesReport = null;
    }
}
