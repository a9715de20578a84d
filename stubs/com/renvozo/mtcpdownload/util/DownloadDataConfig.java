/*
 * Stand-in for the maker's H5 download SDK: where downloaded APKs are kept.
 */
package com.renvozo.mtcpdownload.util;

import android.content.Context;

import java.io.File;

public class DownloadDataConfig {

    public static File getDir(Context context) {
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), "mtcpdl");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
