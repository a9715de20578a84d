/*
 * Handles a fixed set of four recommended apps. At class load it prepares the download directory
 * and four apk paths inside it. deleteApkFiles removes whichever of those files exist.
 * recommendInstalledApps flags each of the four packages found installed in the Recommend
 * preferences, which uploadRecommendLog clears.
 */
package com.renvozo.makeup.push.innerpush;

import com.renvozo.library.util.app.AppForegroundUtils;
import com.renvozo.library.util.storage.SharedPreferencesUtils;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.util.AppPaths;

import java.io.File;
import java.util.ArrayList;

public class PushRecommend {

    private static final String TAG = "com.renvozo.makeup.push.innerpush.e";
    private static String saveDir;
    public static boolean isInitialized;
    private static String meipaiApkPath;
    private static String haibaoApkPath;
    private static String beautyPlusApkPath;
    private static String pomeloApkPath;
    public static boolean isNotifying;
    private static CommonAlertDialog alertDialog;
    private static ArrayList<Object> pendingList;
    public static boolean isChecking;
    static {
        if (saveDir == null) {
            saveDir = AppPaths.DOWNLOAD_DIR + "/";
        }
        if (!new File(saveDir).exists()) {
            new File(saveDir).mkdirs();
        }
        meipaiApkPath = saveDir + "美拍.apk";
        haibaoApkPath = saveDir + "海报工厂.apk";
        beautyPlusApkPath = saveDir + "BeautyPlus.apk";
        pomeloApkPath = saveDir + "Pomelo.apk";
        isInitialized = false;
    }

    /**
     * Each of the four files is deleted only if present; missing files are skipped.
     */
    public static void deleteApkFiles() {
        File apkFile = new File(meipaiApkPath);
        if (apkFile.exists()) {
            apkFile.delete();
        }
        apkFile = new File(haibaoApkPath);
        if (apkFile.exists()) {
            apkFile.delete();
        }
        apkFile = new File(beautyPlusApkPath);
        if (apkFile.exists()) {
            apkFile.delete();
        }
        apkFile = new File(pomeloApkPath);
        if (apkFile.exists()) {
            apkFile.delete();
        }
    }

    /**
     * Stores true with the package name as the key, so repeated calls for the same package leave a
     * single entry.
     */
    private static void logRecommend(String packageName) {
        SharedPreferencesUtils.putBoolean("Recommend", packageName, true);
    }

    public static void recommendInstalledApps() {
        if (AppForegroundUtils.isAppInstalled("com.renvozo.poster")) {
            logRecommend("com.renvozo.poster");
        }
        if (AppForegroundUtils.isAppInstalled("com.renvozo.meipaimv")) {
            logRecommend("com.renvozo.meipaimv");
        }
        if (AppForegroundUtils.isAppInstalled("com.elrovio.beautyplus")) {
            logRecommend("com.elrovio.beautyplus");
        }
        if (AppForegroundUtils.isAppInstalled("com.renvozo.pomelo")) {
            logRecommend("com.renvozo.pomelo");
        }
    }

    /**
     * Only clears the Recommend preferences.
     */
    public static void uploadRecommendLog() {
        SharedPreferencesUtils.clear(MakeupApplication.a(), "Recommend");
    }
}
