package com.renvozo.makeupcore.util;

import com.renvozo.makeupcore.config.PathConstants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names of the picture files the app saves.
 */
public class FileNames {

    /** Folder of intermediate files (scaled copies for sharing). */
    public static final String tempDir = PathConstants.baseDir + "/temp";

    private static long sLastTime;

    /** A new, unique JPEG file name such as "MakeupCamera_20240131_235959_123.jpg". */
    public static synchronized String newFileName() {
        long now = System.currentTimeMillis();
        if (now <= sLastTime) {
            now = sLastTime + 1;
        }
        sLastTime = now;
        return "MakeupCamera_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date(now)) + ".jpg";
    }

    /** A new file path in {@link #tempDir}. */
    public static String newFilePath() {
        return tempDir + "/" + newFileName();
    }
}
