/*
 * Stand-in for the maker's APM SDK: the device and user fields sent with each APM record.
 */
package com.renvozo.library.optimus.apm;

/**
 * Fields of the app, user and device that accompany uploads.
 */
public class ApmContext {
    private boolean mLogEnabled;
    private boolean mDebug;
    private String mGid;
    private String mAppKey;
    private String mAppVersion;
    private String mChannel;
    private String mUid;
    private String mImei;
    private String mDeviceModel;
    private String mScreenResolution;
    private String mOperator;
    private String mLocale;
    private String mSdkVersion;
    private String mNetworkType;

    public void setLogEnabled(boolean logEnabled) {
        mLogEnabled = logEnabled;
    }

    public boolean isLogEnabled() {
        return mLogEnabled;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public boolean isDebug() {
        return mDebug;
    }

    /** Fields take effect as they are set; kept for the SDK's call order. */
    public void apply() {
    }

    public void setGid(String gid) {
        mGid = gid;
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    public void setAppVersion(String appVersion) {
        mAppVersion = appVersion;
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public String getImei() {
        return mImei;
    }

    public String getDeviceModel() {
        return mDeviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        mDeviceModel = deviceModel;
    }

    public String getScreenResolution() {
        return mScreenResolution;
    }

    public void setScreenResolution(String screenResolution) {
        mScreenResolution = screenResolution;
    }

    public String getOperator() {
        return mOperator;
    }

    public void setOperator(String operator) {
        mOperator = operator;
    }

    public String getLocale() {
        return mLocale;
    }

    public void setLocale(String locale) {
        mLocale = locale;
    }

    public String getSdkVersion() {
        return mSdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        mSdkVersion = sdkVersion;
    }

    public String getNetworkType() {
        return mNetworkType;
    }

    public void setNetworkType(String networkType) {
        mNetworkType = networkType;
    }
}
