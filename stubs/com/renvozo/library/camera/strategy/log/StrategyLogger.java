// Stand-in for the maker's camera SDK (strategy module): the strategy log, written to android.util.Log.
package com.renvozo.library.camera.strategy.log;

import android.util.Log;

public final class StrategyLogger {
    private static volatile boolean sEnabled = true;

    private StrategyLogger() {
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

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        if (sEnabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void logWarning(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logException(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    public static void logException(String tag, String key, Throwable t) {
        Log.e(tag, "key " + key + ": " + t, t);
    }
}
