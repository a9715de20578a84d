// Stand-in for the maker's camera SDK: the base camera's log facade, the name StateCamera uses for Logger.
package com.renvozo.library.camera.util;

public final class CameraLogger {

    private CameraLogger() {
    }

    public static boolean isEnabled() {
        return Logger.isEnabled();
    }

    public static void debug(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void debugWithThrowable(String tag, String msg, Throwable t) {
        Logger.debug(tag, msg, t);
    }

    public static void warn(String tag, String msg) {
        Logger.warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        Logger.error(tag, msg);
    }
}
