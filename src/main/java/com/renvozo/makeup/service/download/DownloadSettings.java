package com.renvozo.makeup.service.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvozo.makeup.app.MakeupApplication;

/**
 * Settings of the app-update downloads: the last downloaded APK and its version, the silent
 * (Wi-Fi) pre-download switch and version. A saved APK is checked once a process run; with none
 * saved there is nothing to check.
 */
public class DownloadSettings {
    private static final String PREFS_NAME = "download_settings";
    private static final String KEY_APK_PATH = "apk_path";
    private static final String KEY_APK_VERSION_CODE = "apk_version_code";
    private static final String KEY_ALLOW_TRANSFORM_DATA_SERVICE = "allow_transform_data_service";
    private static final String KEY_SILENT_DOWNLOAD_VERSION = "silent_download_version";

    private static boolean sCheckedDownload = false;

    private static SharedPreferences prefs() {
        return MakeupApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean hasCheckedDownload() {
        return sCheckedDownload || TextUtils.isEmpty(getApkPath());
    }

    public static void setCheckedDownload(boolean checked) {
        sCheckedDownload = checked;
    }

    public static String getApkPath() {
        return prefs().getString(KEY_APK_PATH, "");
    }

    public static void setApkPath(String path) {
        prefs().edit().putString(KEY_APK_PATH, path).apply();
    }

    public static int getApkVersionCode() {
        return prefs().getInt(KEY_APK_VERSION_CODE, -1);
    }

    public static void setApkVersionCode(int versionCode) {
        prefs().edit().putInt(KEY_APK_VERSION_CODE, versionCode).apply();
    }

    /**
     * Whether an update may be fetched in the background over Wi-Fi.
     */
    public static boolean isSilentDownloadEnabled() {
        return prefs().getBoolean(KEY_ALLOW_TRANSFORM_DATA_SERVICE, true);
    }

    public static void setIsAllowTransformDataService(boolean allow) {
        prefs().edit().putBoolean(KEY_ALLOW_TRANSFORM_DATA_SERVICE, allow).apply();
    }

    public static int getSilentDownloadVersion() {
        return prefs().getInt(KEY_SILENT_DOWNLOAD_VERSION, -1);
    }

    public static void setSilentDownloadVersion(int versionCode) {
        prefs().edit().putInt(KEY_SILENT_DOWNLOAD_VERSION, versionCode).apply();
    }
}
