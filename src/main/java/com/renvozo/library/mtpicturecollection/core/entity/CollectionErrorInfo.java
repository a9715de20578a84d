/*
 * Describes one collection failure: a code from the constants below, a message and an optional
 * exif, plus app, gid and scene fields copied from the current collection config when the object
 * is built. The constructor reads the manager's config once. Every other value is filled in
 * through setters, which can also overwrite the values taken from the config.
 */
package com.renvozo.library.mtpicturecollection.core.entity;

import com.renvozo.library.mtpicturecollection.core.PictureCollectionConfig;
import com.renvozo.library.mtpicturecollection.core.PictureCollectionManager;

public class CollectionErrorInfo {

    /**
     * 参数错误
     */
    public final static String ERROR_ILLEGAL_ARGUMENT = "1001";

    /**
     * GDPR
     */
    public final static String ERROR_IS_GDPR = "1002";

    /**
     * 图像非法
     */
    public final static String ERROR_INVALID_IMAGE = "1003";

    /**
     * sceneID
     */
    public final static String ERROR_SCENE_ID = "1004";

    /**
     * 采集图片来源
     */
    public final static String ERROR_TYPE = "1005";

    /**
     * 分辨率大小错误
     */
    public final static String ERROR_IMAGE_SIZE = "1006";

    /**
     * 没有找到有效算法
     */
    public final static String ERROR_ALGORITHM_STRATEGY = "1007";

    /**
     * 获取模型失败
     */
    public final static String ERROR_FACE_MODEL = "1008";

    /**
     * 文件处理错误
     */
    public final static String ERROR_FILE_SYSTEM = "1009";

    /**
     * 图像压缩错误
     */
    public final static String ERROR_COMPRESS_IMAGE = "1010";

    /**
     * 运行算法异常
     */
    public final static String ERROR_RUN_ALGORITHM = "1011";

    /**
     * 表示特征上传异常
     */
    public final static String ERROR_UPLOAD_EXCEPTION = "1012";

    /**
     * 表示特征上传被取消
     */
    public final static String ERROR_UPLOAD_CANCEL = "1013";

    /**
     * 表示特征上传失败
     */
    public final static String ERROR_UPLOAD_FAILED = "1014";

    /**
     * 人脸特征无效
     */
    public final static String ERROR_FACE_INVALID = "1016";

    /**
     * 正在删除模型
     */
    public final static String ERROR_DELETING_MODEL = "1017";

    /**
     * 运行次数用完
     */
    public final static String ERROR_RUN_TIMES_FULL = "1018";


    /**
     * Final and set only in the constructor, so every instance carries the same collect_version
     * string whatever the config holds.
     */
    private final String collect_version;

    /**
     * Stays null until setError_code is called; the constructor does not assign it.
     */
    private String error_code;
    private String error_msg;
    private int from_app;
    private String gid;
    private int pic_source;
    private int scene_id;
    /**
     * Null until setExif is called; unlike CollectionPictureInfo, this class creates no exif of
     * its own.
     */
    private CollectionPictureInfo.Exif exif;

    public CollectionErrorInfo() {
        // With no config, from_app, gid, pic_source and scene_id keep their defaults of 0 or null.
        PictureCollectionConfig config = PictureCollectionManager.getInstance().getConfig();
        if(null != config){
            this.from_app = config.getSceneType();
            this.gid = config.getToken();
            this.pic_source = config.getMaxWidth();
            this.scene_id = config.getMaxHeight();
        }
        // Assigned after the config block, so it is set whether or not a config exists.
        this.collect_version = "2.0.4";
    }

    public String getCollect_version() {
        return collect_version;
    }

    public String getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public CollectionPictureInfo.Exif getExif() {
        return exif;
    }

    public int getFrom_app() {
        return from_app;
    }

    public String getGid() {
        return gid;
    }

    public int getPic_source() {
        return pic_source;
    }

    public int getScene_id() {
        return scene_id;
    }

    /**
     * Accepts any string; nothing here checks it against the ERROR_ constants.
     */
    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public void setExif(CollectionPictureInfo.Exif exif) {
        this.exif = exif;
    }

    public void setFrom_app(int from_app) {
        this.from_app = from_app;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setPic_source(int pic_source) {
        this.pic_source = pic_source;
    }

    public void setScene_id(int scene_id) {
        this.scene_id = scene_id;
    }
}
