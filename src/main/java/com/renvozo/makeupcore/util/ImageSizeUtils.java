package com.renvozo.makeupcore.util;

import android.app.ActivityManager;
import android.content.Context;

import com.renvozo.library.application.BaseApplication;

/**
 * The largest picture side the editor works with, chosen by the device's memory.
 */
public class ImageSizeUtils {

    /** Longest side in pixels a picture is decoded to for editing. */
    public static int getMaxSize() {
        Context context = BaseApplication.getApplication();
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = am == null ? 128 : am.getMemoryClass();
        if (memoryClass >= 256) {
            return 2048;
        } else if (memoryClass >= 128) {
            return 1600;
        }
        return 1280;
    }

    /** Longest side in pixels of a picture the camera saves. */
    public static int getMaxPictureSize() {
        return getMaxSize() >= 2048 ? 4096 : 2560;
    }
}
