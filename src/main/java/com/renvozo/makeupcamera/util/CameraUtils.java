package com.renvozo.makeupcamera.util;

import android.app.ActivityManager;
import android.content.Context;

import com.renvozo.library.application.BaseApplication;

/**
 * Device checks of the camera module.
 */
public final class CameraUtils {

    private CameraUtils() {
    }

    /**
     * @return false on a device that reports itself as low on memory.
     */
    public static boolean isDeviceSupported() {
        ActivityManager am = (ActivityManager) BaseApplication.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        return am == null || !am.isLowRamDevice();
    }
}
