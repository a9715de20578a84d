/*
 * Gathers metadata for one collected picture: app, gid, bid, scene and source values copied from
 * the current collection config, a free-form extra JSON object, and an Exif block that describes
 * the capture and the device. The constructor reads the config once and always creates a fresh
 * Exif, which callers fill in through its setters. CpuInfo and MemoryInfo are plain holders that
 * an Exif can point to.
 */
package com.renvozo.library.mtpicturecollection.core.entity;

import com.google.gson.JsonObject;
import com.renvozo.library.mtpicturecollection.core.PictureCollectionConfig;
import com.renvozo.library.mtpicturecollection.core.PictureCollectionManager;

public class CollectionPictureInfo {
    /**
     * 前置摄像头
     */
    public static final int CAMERA_LOCATE_SUB = 1;
    /**
     * 后置摄像头
     */
    public static final int CAMERA_LOCATE_BACK = 2;
    /**
     * 未知
     */
    public static final int CAMERA_LOCATE_UNKNOWN = 3;

    /**
     * Not final and set only when a config exists, so without a config it stays null.
     */
    private String collect_version;

    private int fromApp;
    private String gid;
    private String bid;
    /**
     * sceneId, pic_source and extra are public and have no accessors, so callers read and write
     * them directly.
     */
    public int sceneId;
    public int pic_source;
    public JsonObject extra;
    /**
     * Final and always created in the constructor, so getExif never returns null; callers change
     * it in place.
     */
    private final Exif exif;

    public CollectionPictureInfo() {
        PictureCollectionConfig config = PictureCollectionManager.getInstance().getConfig();
        // Without a config, every field taken from the config, collect_version included, keeps its
        // default of 0 or null.
        if(null != config){
            this.fromApp = config.getSceneType();
            this.gid = config.getToken();
            this.bid = config.getUserAgent();
            this.sceneId = config.getMaxHeight();
            this.collect_version = "2.0.4";
            this.pic_source = config.getMaxWidth();
        }
        this.exif = new Exif();
    }

    public String getBid() {
        return bid;
    }

    public String getCollect_version() {
        return collect_version;
    }

    public Exif getExif() {
        return exif;
    }

    public int getFromApp() {
        return fromApp;
    }

    public String getGid() {
        return gid;
    }

    public static class CpuInfo {
        /**
         * Read once, when the CpuInfo is created, from the processors available to the JVM at that
         * moment.
         */
        public final int count = Runtime.getRuntime().availableProcessors();
        /**
         * Stays 0 until a caller assigns it; nothing here measures usage.
         */
        public float usage;
    }

    public static class MemoryInfo {
        /**
         * All three start at 0 and are assigned by callers.
         */
        public long total;
        public long used;
        public long free;
    }

    public static class Exif {
        /**
         * 闪光灯
         */
        private String Flash = "";
        /**
         * 前置摄像头或者后置摄像头
         */
        private int FrontOrBack;
        private CpuInfo cpuInfo;
        private int width;
        private int height;
        private MemoryInfo ramInfo;
        private String deviceBrand;
        private String deviceModel;

        public CpuInfo getCpuInfo() {
            return cpuInfo;
        }

        public String getDeviceBrand() {
            return deviceBrand;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public String getFlash() {
            return Flash;
        }

        public int getFrontOrBack() {
            return FrontOrBack;
        }

        public int getHeight() {
            return height;
        }

        public MemoryInfo getRamInfo() {
            return ramInfo;
        }

        public int getWidth() {
            return width;
        }

        public void setCpuInfo(CpuInfo cpuInfo) {
            this.cpuInfo = cpuInfo;
        }

        public void setDeviceBrand(String deviceBrand) {
            this.deviceBrand = deviceBrand;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public void setFlash(String flash) {
            Flash = flash;
        }

        public void setFrontOrBack(int frontOrBack) {
            FrontOrBack = frontOrBack;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setRamInfo(MemoryInfo ramInfo) {
            this.ramInfo = ramInfo;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }
}
