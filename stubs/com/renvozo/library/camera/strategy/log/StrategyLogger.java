// Stand-in for the maker's camera SDK (strategy module): the strategy log, written through the camera
// SDK's log facade.
package com.renvozo.library.camera.strategy.log;

import android.util.Log;

import com.renvozo.library.camera.util.Logger;

public final class StrategyLogger {

    private StrategyLogger() {
    }

    public static boolean isEnabled() {
        return Logger.isEnabled();
    }

    public static void debug(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Logger.info(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        Logger.warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        Logger.error(tag, msg);
    }

    public static void logException(String tag, Throwable t) {
        Logger.error(tag, t);
    }

    public static void logException(String tag, String key, Throwable t) {
        Log.e(tag, "key " + key + ": " + t, t);
    }
}
