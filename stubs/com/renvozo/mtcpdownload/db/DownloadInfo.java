/*
 * Stand-in for the maker's H5 download SDK: the recorded state of one download.
 */
package com.renvozo.mtcpdownload.db;

public class DownloadInfo {
    protected String url;
    protected String packageName;
    protected int versionCode;
    protected String title;
    protected int progress;
    protected int status;
    protected int extrStatus;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** 0 to 100. */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /** One of the H5DownloadManager STATUS_ values. */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** 3 while waiting for Wi-Fi, else 0. */
    public int getExtrStatus() {
        return extrStatus;
    }

    public void setExtrStatus(int extrStatus) {
        this.extrStatus = extrStatus;
    }
}
