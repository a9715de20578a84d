package com.renvozo.scheme.file;

import android.text.TextUtils;

import java.io.File;

/**
 * File name helpers for the file scheme.
 */
public class FileNameUtils {

    /**
     * The last path segment of filePath, or "" for an empty path.
     */
    public static String getFileName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        return new File(filePath).getName();
    }
}
