/*
 * Logs to logcat under a "[MTPictureCollection]-" tag prefix, but only while a process-wide
 * volatile flag is on. Each output method checks the flag, and logLong does so through debug.
 * println formats the message, appends any throwable's stack trace and writes at the given
 * priority.
 */
package com.renvozo.library.mtpicturecollection.util;

import android.util.Log;

public final class PictureLog {

    private volatile static boolean enabled;

    private static void println(int priority, String tag, Throwable throwable, String message, Object... args) {
        // Formatting happens only when arguments are given, so a message containing a bare %
        // passes through unchanged.
        if (args.length > 0) {
            message = String.format(message, args);
        }
        if (throwable != null) {
            // The trace also goes to standard error, and a null message falls back to the
            // throwable's own message.
            throwable.printStackTrace();
            if (message == null) {
                message = throwable.getMessage();
            }
            message = String.format("%1$s%n%2$s", message, Log.getStackTraceString(throwable));
        }
        tag = "[MTPictureCollection]-" + tag;
        Log.println(priority, tag, message);
    }


    public static void logLong(String tag, String log) {
        if (log.length() > 4000) {
            // Example for 9000 characters: the chunks 0 to 4000 and 4000 to 8000 go out under tag
            // + "1", and the last 1000 characters under tag + "8000".
            for (int i = 0; i < log.length(); i += 4000) {
                String curTag = tag + i;
                String curStr;
                if (i + 4000 < log.length()) {
                    curTag = tag + "1";
                    curStr = log.substring(i, i + 4000);
                } else {
                    curStr = log.substring(i, log.length());
                }
                debug(curTag, curStr);
            }
        } else {
            debug(tag, log);
        }
    }

    public static void debug(String tag, String message, Object... args) {
        if (enabled) {
            println(Log.DEBUG, tag, null, message, args);
        }
    }

    public static void error(String tag, String message, Object... args) {
        if (enabled) {
            println(Log.ERROR, tag, null, message, args);
        }
    }

    public static void errorWithThrowable(String tag, Throwable throwable) {
        if (enabled) {
            // println fills the null message from the throwable.
            println(Log.ERROR, tag, throwable, null);
        }
    }

    public static void info(String tag, String message, Object... args) {
        if (enabled) {
            println(Log.INFO, tag, null, message, args);
        }
    }

    public static void warn(String tag, String message, Object... args) {
        if (enabled) {
            println(Log.WARN, tag, null, message, args);
        }
    }

    public static void warnWithThrowable(String tag, Throwable throwable) {
        if (enabled) {
            println(Log.WARN, tag, throwable, null);
        }
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Reads the same flag as isEnabled.
     */
    public static boolean isLogEnabled() {
        return enabled;
    }
}
