/*
 * Stand-in for the maker's APM SDK: the switch for its debug log.
 */
package com.renvozo.library.optimus.apm.File;

public final class FileLogger {
    private static volatile boolean sDebug;

    private FileLogger() {
    }

    public static void enableDebug() {
        sDebug = true;
    }

    public static boolean isDebug() {
        return sDebug;
    }
}
