package com.renvozo.library.mtpicturecollection.core.entity;

/**
 * App identity sent along with APM uploads: channel, gid, app key and app version.
 */
public class CollectionParams {
    private String channel;
    private String gid;
    private String appKey;
    private String appVersion;

    public CollectionParams(String channel, String gid, String appKey, String appVersion) {
        this.channel = channel;
        this.gid = gid;
        this.appKey = appKey;
        this.appVersion = appVersion;
    }

    public String getChannel() {
        return channel;
    }

    public String getGid() {
        return gid;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    @Override
    public String toString() {
        return "CollectionParams{channel=" + channel + ", gid=" + gid + ", appKey=" + appKey
                + ", appVersion=" + appVersion + '}';
    }
}
