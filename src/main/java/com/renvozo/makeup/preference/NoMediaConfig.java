/*
 * Makes sure a .nomedia file exists in the parent of the app's external cache directory, the
 * marker that tells the media scanner to skip that folder. Returns whether the file is there
 * afterwards.
 */
package com.renvozo.makeup.preference;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;

import java.io.File;

public class NoMediaConfig {
    public static boolean createNoMediaFile() {
        boolean result = false;
        try {
            File externalCacheDir = BaseApplication.getBaseApplication().getExternalCacheDir();
            // Returns false without touching the disk when there is no external cache directory or
            // it does not exist yet.
            if (externalCacheDir != null && externalCacheDir.exists()) {
                File externalDir = externalCacheDir.getParentFile();
                Debug.logDebug("MIgnoreFileUtil", "externalCacheDir: " + externalDir);
                File file = new File(externalDir, ".nomedia");
                // An existing file counts as success, so repeat calls return true without creating
                // anything.
                if (!file.exists()) {
                    result = file.createNewFile();
                } else {
                    result = true;
                }
            }
        } catch (Exception e) {
            // Any I/O or security failure is only printed and leaves result false.
            e.printStackTrace();
        }
        Debug.logDebug("MIgnoreFileUtil", "config create successfully: " + result);
        return result;
    }
}
