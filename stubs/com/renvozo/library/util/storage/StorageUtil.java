/*
 * Stand-in for the maker's utility library: free space on the shared external storage.
 */
package com.renvozo.library.util.storage;

import android.os.Environment;

import java.io.File;

public final class StorageUtil {

    private StorageUtil() {
    }

    /** Whether the external storage is mounted and has at least sizeKb kilobytes free. */
    public static boolean hasEnoughSpace(long sizeKb) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        File dir = Environment.getExternalStorageDirectory();
        return dir != null && dir.getUsableSpace() / 1024L >= sizeKb;
    }
}
