// Stand-in for the maker's camera SDK: the camera components' log switch, written to
// android.util.Log.
package com.renvozo.library.camera.util;

import android.util.Log;

public final class CameraLog {
    private static volatile boolean sEnabled = true;

    private CameraLog() {
    }

    public static boolean isEnabled() {
        return sEnabled;
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void log(String tag, String msg) {
        if (sEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
