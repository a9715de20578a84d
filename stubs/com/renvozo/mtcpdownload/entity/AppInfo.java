/*
 * Stand-in for the maker's H5 download SDK: an app offered for download by a page.
 */
package com.renvozo.mtcpdownload.entity;

import com.renvozo.mtcpdownload.db.DownloadInfo;

public class AppInfo extends DownloadInfo {
    private String extraData;

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    @Override
    public String toString() {
        return "AppInfo{" + packageName + ", " + url + ", status=" + status + ", progress=" + progress + '}';
    }
}
