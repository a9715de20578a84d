// Stand-in for the maker's camera SDK: the base camera's log facade, written to android.util.Log.
package com.renvozo.library.camera.util;

import android.util.Log;

public final class CameraLogger {
    private static volatile boolean sEnabled = true;

    private CameraLogger() {
    }

    public static boolean isEnabled() {
        return sEnabled;
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void debug(String tag, String msg) {
        if (sEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debugWithThrowable(String tag, String msg, Throwable t) {
        if (sEnabled) {
            Log.d(tag, String.valueOf(msg), t);
        }
    }

    public static void warn(String tag, String msg) {
        if (sEnabled) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
