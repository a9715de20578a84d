package com.renvozo.makeupselfie.camera.ar.adapt;

import android.app.ActivityManager;
import android.content.Context;

import com.renvozo.library.application.BaseApplication;

/**
 * Decides once per process how much real-time makeup this device can carry, from its processor
 * count and memory class.
 */
public final class DeviceAdaptHelper {

    public enum Level {
        LOW, MIDDLE, HIGH
    }

    private static volatile Level level;

    private DeviceAdaptHelper() {
    }

    public static void init() {
        int cores = Runtime.getRuntime().availableProcessors();
        int memoryClass = 0;
        ActivityManager am = (ActivityManager) BaseApplication.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            memoryClass = am.getMemoryClass();
            if (am.isLowRamDevice()) {
                level = Level.LOW;
                return;
            }
        }
        if (cores >= 8 && memoryClass >= 256) {
            level = Level.HIGH;
        } else if (cores >= 4 && memoryClass >= 128) {
            level = Level.MIDDLE;
        } else {
            level = Level.LOW;
        }
    }

    public static Level getLevel() {
        if (level == null) {
            init();
        }
        return level;
    }

    /**
     * @return whether the live makeup preview runs on this device.
     */
    public static boolean isRealTimeSupported() {
        return getLevel() != Level.LOW;
    }
}
