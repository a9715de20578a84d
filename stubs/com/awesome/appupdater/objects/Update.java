/*
 * Stand-in for the AppUpdater library (com.awesome.appupdater): the latest version found.
 */
package com.awesome.appupdater.objects;

public class Update {

    private final String mLatestVersion;
    private final Integer mLatestVersionCode;

    public Update(String latestVersion, Integer latestVersionCode) {
        mLatestVersion = latestVersion;
        mLatestVersionCode = latestVersionCode;
    }

    public String getLatestVersion() {
        return mLatestVersion;
    }

    public Integer getLatestVersionCode() {
        return mLatestVersionCode;
    }
}
