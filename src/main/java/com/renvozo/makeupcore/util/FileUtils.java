package com.renvozo.makeupcore.util;

import com.renvozo.library.application.BaseApplication;

import java.io.File;

/**
 * Cache locations of the picture collection.
 */
public class FileUtils {

    /** Cache folder of the picture collection. */
    public static final String CACHE_DIR = new File(BaseApplication.getApplication().getCacheDir(), "collection").getAbsolutePath();

    /** A new temporary JPEG path in {@link #CACHE_DIR}; the folder is created if missing. */
    public static String getTempImagePath() {
        File dir = new File(CACHE_DIR);
        dir.mkdirs();
        return new File(dir, "temp_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }
}
