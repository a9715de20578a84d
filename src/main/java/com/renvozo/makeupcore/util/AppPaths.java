package com.renvozo.makeupcore.util;

import android.os.Environment;

import com.renvozo.makeupcore.config.PathConstants;

import java.io.File;

/**
 * Folders the app writes to on external storage.
 */
public class AppPaths {

    /** Downloads (update packages, files pushed by the server). */
    public static final String DOWNLOAD_DIR = PathConstants.baseDir + "/download";
    public static final String apkDownloadDir = DOWNLOAD_DIR + "/apk";
    public static final String downloadPath = DOWNLOAD_DIR;
    /** Pictures saved by the app's own tools. */
    public static final String saveDir = PathConstants.baseDir + "/save";

    /** True when shared storage is mounted writable. */
    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** True when storage is mounted and the app's folders exist or could be made. */
    public static boolean isStorageReady() {
        if (!isStorageAvailable()) {
            return false;
        }
        File dir = new File(DOWNLOAD_DIR);
        return dir.isDirectory() || dir.mkdirs();
    }
}
