/*
 * Holds the settings the picture collection library runs with: app key and token, scene and retry
 * values, cache and temp directories, image size limits and feature flags. Values are gathered in
 * the nested Builder. Its build() first resolves and checks the cache directory, then hands the
 * builder to the private constructor, which copies the values across. After that, the setters
 * change only appKey, token and channel. The constructor also applies the builder's log switch as
 * a side effect.
 */
package com.renvozo.library.mtpicturecollection.core;

import android.content.Context;
import android.os.Environment;

import com.renvozo.library.mtpicturecollection.Business;
import com.renvozo.library.mtpicturecollection.core.filename.ParamUtils;
import com.renvozo.library.mtpicturecollection.util.PictureLog;

import java.io.File;

public final class PictureCollectionConfig {

    private final Context context;//上下文参数
    private String appKey = null;//用户id
    private String token = null;
    private String channel;//渠道号
    private final int sceneType;//子场景type
    private final int retryCount;//重试次数
    private final File cacheDir;
    private final String sourceId;
    private final boolean encrypt;
    private final File tempDir;
    private int maxWidth;
    private int maxHeight;
    private int quality;
    private final boolean resumable;
    private final Business business;
    private String userAgent;
    private final boolean enableTrace;
    private final int threadCount;
    private boolean debug = false;
    private boolean enabled;
    private boolean enableCache = true;
    private boolean gdpr;

    private PictureCollectionConfig(Builder builder) {
        context = builder.context;
        appKey = builder.appKey;
        sceneType = builder.sceneType;
        retryCount = builder.retryCount;
        cacheDir = builder.cacheDir;
        // The worker count is fixed at 20 here rather than read from the builder.
        threadCount = 20;
        PictureLog.setEnabled(builder.logEnabled);
        debug = builder.debug;
        sourceId = builder.sourceId;
        token = builder.token;
        enabled = builder.enabled;
        userAgent = builder.userAgent;
        enableCache = builder.enableCache;
        gdpr = builder.gdpr;
        maxWidth = builder.maxWidth;
        maxHeight = builder.maxHeight;
        quality = builder.quality;
        encrypt = builder.encrypt;
        tempDir = builder.tempDir;
        resumable = builder.resumable;
        business = builder.business;
        enableTrace = builder.enableTrace;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public boolean getEnableTrace() {
        return enableTrace;
    }

    public Business getBusiness() {
        return business;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public boolean getEncrypt() {
        return encrypt;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getToken() {
        return token;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public int getSceneType() {
        return sceneType;
    }

    public Context getContext() {
        return context;
    }

    public File getCacheDir() {
        return cacheDir;
    }

    public boolean getEnableCache() {
        return enableCache;
    }

    public File getTempDir() {
        return tempDir;
    }

    public boolean getGdpr() {
        return gdpr;
    }

    public boolean getDebug() {
        return debug;
    }

    public static class Builder {

        private final Context context;
        private String appKey = null;
        private String token = null;
        private final int sceneType;
        private final int retryCount;
        private File cacheDir;
        private String userAgent = "";
        private boolean logEnabled = false;
        private final String sourceId;
        private boolean debug = false;
        private boolean enabled = true;
        private boolean enableCache = true;
        private boolean gdpr = false;
        private boolean encrypt;
        private File tempDir;
        private final int threadCount = 20;
        private int maxWidth;
        private int maxHeight;
        private int quality;
        private boolean resumable = true;
        private Business business = Business.PIC_COLLECTION;
        private boolean enableTrace;


        public Builder(Context context, int sceneType, int retryCount, String sourceId) {
            // Keeps the application context, so the config holds no reference to the Activity or
            // other short-lived context passed in; a null context throws NullPointerException
            // here.
            this.context = context.getApplicationContext();
            this.sceneType = sceneType;
            this.retryCount = retryCount;
            this.sourceId = sourceId;
        }

        /**
         * When no cache directory was set, falls back to a fixed folder under external storage. If
         * reading the storage directory throws, it uses a hard-coded sdcard path instead.
         */
        private void ensureCacheDir() {
            if (cacheDir == null) {
                try {
                    cacheDir = new File(Environment.getExternalStorageDirectory().getPath(), "/meitu/mtpc");
                } catch (Throwable e) {
                    cacheDir = new File("/sdcard/", "/meitu/mtpc");
                }
            }
            // Runs on every build, including when the caller supplied a directory through
            // setCacheDir.
            ParamUtils.checkDiskCacheFile(context, cacheDir);
        }

        /**
         * @param token: String类型，业务token
         */
        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        /**
         * @param logEnabled: boolean类型，是否开启日志输出
         */
        public Builder setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public PictureCollectionConfig build() {
            ensureCacheDir();
            // This check runs before the constructor applies logEnabled, so whether the success
            // message is logged depends on the log setting in force before this build, not on the
            // one just chosen.
            if (PictureLog.isEnabled()) {
                PictureLog.debug("MTPictureCollectionConfig", "Config build success.");
            }
            return new PictureCollectionConfig(this);
        }

        /**
         * @param cacheDir: String类型，用户手动指定的文件路径，默认为/meitu/mtpc
         */
        public Builder setCacheDir(String cacheDir) {
            // new File(String) throws only for a null path. That case is swallowed and the
            // previous value is kept, so if none was set, build() falls back to the default
            // folder.
            try {
                this.cacheDir = new File(cacheDir);
            } catch (Throwable ignored) {
            }
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setEnableCache(boolean enableCache) {
            this.enableCache = enableCache;
            return this;
        }

        /**
         * gdpr:boolean类型，gdpr国家flag。默认是false
         */
        public Builder setGdpr(boolean gdpr) {
            this.gdpr = gdpr;
            return this;
        }
    }
}
