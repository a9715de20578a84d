/* Stand-in for the maker's native image engine (mte); no native code runs here. */
package com.renvozo.core.types;

import android.util.Log;

/**
 * Stand-in for the maker's native image engine logger: writes to logcat.
 */
public class NDebug {

    private static final String TAG = "mte";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
