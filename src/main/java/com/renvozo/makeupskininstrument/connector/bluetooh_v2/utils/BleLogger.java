/*
 * Writes info, warning and error messages to the Android log under one shared tag, and skips the
 * message when enabled is false or the message is null.
 */
package com.renvozo.makeupskininstrument.connector.bluetooh_v2.utils;

import android.util.Log;

public final class BleLogger {
    /**
     * Public and mutable, so any caller can switch all three methods on or off at once.
     */
    public static boolean enabled = true;

    private static String tag = "FastBle";

    public static void logInfo(String message) {
        if (enabled && message != null) {
            Log.i(tag, message);
        }
    }

    public static void logWarn(String message) {
        if (enabled && message != null) {
            Log.w(tag, message);
        }
    }

    public static void logError(String message) {
        if (enabled && message != null) {
            Log.e(tag, message);
        }
    }
}
