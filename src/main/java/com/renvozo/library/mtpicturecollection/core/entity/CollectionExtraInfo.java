/*
 * Holds per-capture settings: camera position, GPS point, compression flag, custom JSON and source
 * codes. Instances are created only through Builder, whose build() first runs validate(), which
 * replaces an invalid camera position or GPS point with defaults instead of failing.
 */
package com.renvozo.library.mtpicturecollection.core.entity;

import com.google.gson.JsonObject;
import com.renvozo.library.mtpicturecollection.core.filename.ParamUtils;
import com.renvozo.library.mtpicturecollection.util.PictureLog;

/**
 * 采集接口中，用户可自定义字段信息。
 */
@SuppressWarnings({"FieldCanBeLocal", "unused", "WeakerAccess"})
public class CollectionExtraInfo {
    private final int cameraLocate;
    private final double gpsLongitude;
    private final double gpsLatitude;
    private final boolean compress;
    private final JsonObject extra;
    private final int picSource;
    private int sourceCode;
    private CollectionExtraInfo(Builder builder) {
        cameraLocate = builder.cameraLocate;
        gpsLongitude = builder.gpsLongitude;
        gpsLatitude = builder.gpsLatitude;
        compress = builder.compress;
        extra = builder.extra;
        picSource = builder.picSource;
        sourceCode = builder.sourceCode;
    }

    /**
     * 使用默认参数创建额外信息
     *
     * @param type     来源编码
     * @return CollectionExtraInfo实例
     */
    public static CollectionExtraInfo create( int type) {
        // Uses the Builder defaults: camera position 3, GPS (0, 0), compression on and picSource
        // 0, with type stored as the source code.
        return new Builder(type).build();
    }
    /**
     * @return 相机位置
     */
    public int getCameraLocate() {
        return cameraLocate;
    }

    /**
     * @return 经度
     */
    public double getGpsLongitude() {
        return gpsLongitude;
    }

    /**
     * @return 纬度
     */
    public double getGpsLatitude() {
        return gpsLatitude;
    }

    /**
     * @return 是否进行压缩
     */
    public boolean isCompress() {
        return compress;
    }

    /**
     * @return 自定义字段
     */
    public JsonObject getExtra() {
        return extra;
    }

    /**
     * 获取来源编码
     *
     * @return 来源编码
     */
    public int getSourceCode() {
        return sourceCode;
    }

    public int getPicSource() {
        return picSource;
    }

    @Override
    public String toString() {
        // sourceCode is not included in this text.
        return "CollectionExtraInfo{"
                + "mCameraLocate=" + cameraLocate
                + ", mGPSLongitude=" + gpsLongitude
                + ", mGPSLatitude=" + gpsLatitude
                + ", mIsCompress=" + compress
                + ", mExtra='" + extra + '\''
                + ", mPicSource=" + picSource
                + '}';
    }

    public static class Builder {
        /**
         * These defaults are also the fallback values that validate() restores.
         */
        private int cameraLocate = 3;
        private double gpsLongitude = 0d;
        private double gpsLatitude = 0d;
        private boolean compress = true;
        private JsonObject extra;
        private int picSource;
        private int sourceCode;

        /**
         * The argument becomes sourceCode; picSource stays 0 until setPicSource is called.
         */
        public Builder(int picSource) {
            sourceCode = picSource;
        }

        /**
         * Each check stands alone. Only IllegalArgumentException is caught and logged, and a bad
         * GPS pair resets both coordinates together, so a valid camera position survives a bad GPS
         * point and vice versa.
         */
        private void validate() {
            try {
                ParamUtils.validateCameraLocate(cameraLocate);
            } catch (IllegalArgumentException e) {
                PictureLog.errorWithThrowable("CollectionExtraInfo", e);
                cameraLocate = 3;
            }

            try {
                ParamUtils.validateGpsPoint(gpsLatitude, gpsLongitude);
            } catch (IllegalArgumentException e) {
                PictureLog.errorWithThrowable("CollectionExtraInfo", e);
                gpsLatitude = 0d;
                gpsLongitude = 0d;
            }
        }

        /**
         * Takes longitude first, then latitude, and the values are checked only at build().
         */
        public CollectionExtraInfo.Builder setGps(double longitude, double latitude) {
            gpsLatitude = latitude;
            gpsLongitude = longitude;
            return this;
        }

        public CollectionExtraInfo.Builder setCameraLocate(int cameraLocate) {
            this.cameraLocate = cameraLocate;
            return this;
        }

        /**
         * Validation happens here, so setters accept any value and the same Builder can be
         * corrected and built again.
         */
        public CollectionExtraInfo build() {
            validate();
            return new CollectionExtraInfo(this);
        }

        public Builder setPicSource(int sourceType) {
            picSource = sourceType;
            return this;
        }


    }
}
