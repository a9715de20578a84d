/*
 * Static checks and parsers for collection settings: range checks for GPS, camera position and
 * cache path that throw IllegalArgumentException, underscore-segment lookup for file names, and
 * parsers that turn comma-separated numbers into fixed-size boolean flag arrays.
 */
package com.renvozo.library.mtpicturecollection.core.filename;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.mtpicturecollection.util.PictureLog;
import com.renvozo.library.mtpicturecollection.util.PermissionUtils;

import java.io.File;

/**
 * 用于检测参数的有效性
 *
 */

public final class ParamUtils {

    /**
     * 切割本地文件名.
     */
    public static String getSegment(String fileName, int segIndex) {
        // For a name in the FileNameGenerator2 layout, index 0 is "mtpc", 1 is the group segment
        // and 2 is the timestamp.
        String[] segs = fileName.split("_");
        if (segs.length > segIndex) {
            return segs[segIndex];
        }
        // An index past the last segment yields an empty string instead of an exception.
        return "";
    }

    public static void validateGpsPoint(double latitude, double longitude) {
        // The NaN tests are needed because every comparison with NaN is false, so NaN would pass
        // the range checks.
        if (latitude < -90 || latitude > 90 || Double.isNaN(latitude)) {
            throw new IllegalArgumentException("GPS point's lat or lng is illegal.");
        }
        if (longitude < -180 || longitude > 180 || Double.isNaN(longitude)) {
            throw new IllegalArgumentException("GPS point's lat or lng is illegal.");
        }
    }

    public static void validateCameraLocate(int cameraLocate) {
        // Only 1, 2 and 3 are accepted. normalizeCameraLocate below maps any other value to 3
        // instead of throwing.
        if (cameraLocate == 2 || cameraLocate == 1 || cameraLocate == 3) {
            return;
        }
        throw new IllegalArgumentException("Camera locate argument is not accord with defintions.");
    }

    public static void checkDiskCacheFile(Context context, File diskCacheFile) {
        // The absolute-path rule is enforced only when read-storage permission is granted. Without
        // it, the problem is only logged and the method returns normally.
        if (PermissionUtils.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (!diskCacheFile.isAbsolute()) {
                throw new IllegalArgumentException("DiskCache file path not a absolute path.");
            }
        } else{
            PictureLog.error("MTPictureCollectionConfig","Application have not storage permission");
        }
    }

    public static boolean[] parseSevenFlags(String value) {
        // Empty or null input becomes the literal "null", which the loop skips, so the result is
        // seven false values.
        value = emptyAsNull(value);
        String[] flagsStr = value.split(",");
        // 7个boolean值，取值7时对应第0位，其余取值n对应第n位
        boolean[] flags = new boolean[]{false, false, false, false, false, false, false};

        try {
            for (String flag : flagsStr) {
                // Example: "7,2" sets indexes 0 and 2. A non-numeric token stops the loop through
                // the catch, but flags set before it are kept.
                if (!TextUtils.isEmpty(flag) && !"null".equalsIgnoreCase(flag) && (Integer.parseInt(flag) == 7)) {
                    flags[0] = true;
                } else if (!TextUtils.isEmpty(flag) && !"null".equalsIgnoreCase(flag)) {
                    flags[Integer.parseInt(flag)] = true;
                }
            }
        } catch (NumberFormatException e) {
            PictureLog.errorWithThrowable("MTGrace", e);
        }

        return flags;
    }

    public static int normalizeCameraLocate(int preSelectedCamera) {
        switch (preSelectedCamera) {
            case 1:
            case 3:
            case 2:
                return preSelectedCamera;
            default:
                // Any value outside 1–3 falls back to 3.
                return 3;
        }
    }

    public static boolean[] parseFiveFlags(String value) {
        value = emptyAsNull(value);
        String[] flagsStr = value.split(",");
        // 5个boolean值，取值n对应第n-1位
        boolean[] flags = new boolean[]{false, false, false, false, false};

        try {
            for (String flag : flagsStr) {
                if (!TextUtils.isEmpty(flag) && !"null".equalsIgnoreCase(flag)) {
                    // Value n sets index n-1, e.g. "1,5" sets indexes 0 and 4. As above, a parse
                    // error keeps the flags already set.
                    flags[Integer.parseInt(flag) - 1] = true;
                }
            }
        } catch (NumberFormatException e) {
            PictureLog.errorWithThrowable("MTGrace", e);
        }

        return flags;
    }

    public static String emptyAsNull(String text) {
        // Returns the literal string "null" rather than a null reference, so callers can call
        // split() on the result.
        return TextUtils.isEmpty(text) ? "null" : text;
    }
}
