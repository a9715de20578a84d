package com.renvozo.makeup.library.arcorekit.util;

import android.util.Log;

import com.renvozo.makeup.library.arcorekit.ArCoreKitSettings;

/**
 * Kit logger: errors always go to logcat, debug lines only when the kit is debuggable.
 */
public class ARCoreKitLog {

    public static void debug(String tag, String msg) {
        if (ArCoreKitSettings.isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
