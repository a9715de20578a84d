/*
 * Stand-in for the maker's utility library logger: every form callers use writes to
 * android.util.Log, filtered by the level set through setLevel.
 */
package com.renvozo.library.util.Debug;

import android.util.Log;

/**
 * Static logger. Each method takes (message), (tag, message) or (tag, message, throwable); a
 * Throwable given as the message is logged with its stack trace.
 */
public final class Debug {

    private static final String DEFAULT_TAG = "Debug";

    /** Levels in increasing order; NONE logs nothing. */
    public enum DebugLevel {
        VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARNING(Log.WARN), ERROR(Log.ERROR),
        NONE(Integer.MAX_VALUE);

        private final int mPriority;

        DebugLevel(int priority) {
            mPriority = priority;
        }

        public int getPriority() {
            return mPriority;
        }
    }

    private static volatile DebugLevel sLevel = DebugLevel.VERBOSE;

    private Debug() {
    }

    public static void setLevel(DebugLevel level) {
        sLevel = level == null ? DebugLevel.NONE : level;
    }

    private static void write(int priority, String tag, Object msg, Throwable t) {
        if (priority < sLevel.getPriority()) {
            return;
        }
        if (msg instanceof Throwable && t == null) {
            t = (Throwable) msg;
            msg = t.toString();
        }
        String text = String.valueOf(msg);
        if (t != null) {
            text = text + '\n' + Log.getStackTraceString(t);
        }
        Log.println(priority, tag == null || tag.isEmpty() ? DEFAULT_TAG : tag, text);
    }

    // Obfuscated forms: a verbose, b debug, c info, d warn, e error, i info.

    public static void a(String tag, Object msg) { write(Log.VERBOSE, tag, msg, null); }

    public static void b(Object msg) { write(Log.DEBUG, null, msg, null); }
    public static void b(String tag, Object msg) { write(Log.DEBUG, tag, msg, null); }

    public static void c(Object msg) { write(Log.INFO, null, msg, null); }
    public static void c(String tag, Object msg) { write(Log.INFO, tag, msg, null); }

    public static void d(String tag, Object msg) { write(Log.WARN, tag, msg, null); }
    public static void d(String tag, String msg, Throwable t) { write(Log.WARN, tag, msg, t); }

    public static void e(String tag, Object msg) { write(Log.ERROR, tag, msg, null); }

    public static void i(String tag, Object msg) { write(Log.INFO, tag, msg, null); }

    // Readable forms.

    public static void debug(String tag, Object msg) { write(Log.DEBUG, tag, msg, null); }

    public static void log(Object msg) { write(Log.DEBUG, null, msg, null); }
    public static void log(String tag, Object msg) { write(Log.DEBUG, tag, msg, null); }

    public static void logD(String tag, Object msg) { write(Log.DEBUG, tag, msg, null); }

    public static void logDebug(String tag, Object msg) { write(Log.DEBUG, tag, msg, null); }

    public static void logMessage(Object msg) { write(Log.DEBUG, null, msg, null); }

    public static void print(Object msg) { write(Log.DEBUG, null, msg, null); }

    public static void info(String tag, Object msg) { write(Log.INFO, tag, msg, null); }

    public static void logInfo(String tag, Object msg) { write(Log.INFO, tag, msg, null); }

    public static void warn(Object msg) { write(Log.WARN, null, msg, null); }
    public static void warn(String tag, Object msg) { write(Log.WARN, tag, msg, null); }

    public static void logWarning(String tag, Object msg) { write(Log.WARN, tag, msg, null); }

    public static void error(Object msg) { write(Log.ERROR, null, msg, null); }
    public static void error(String tag, Object msg) { write(Log.ERROR, tag, msg, null); }

    public static void logError(Object msg) { write(Log.ERROR, null, msg, null); }
    public static void logError(String tag, Object msg) { write(Log.ERROR, tag, msg, null); }

    public static void logException(Object msg) { write(Log.ERROR, null, msg, null); }
    public static void logException(String tag, Object msg) { write(Log.ERROR, tag, msg, null); }

    public static void logThrowable(Object msg) { write(Log.ERROR, null, msg, null); }

    public static void printException(Object msg) { write(Log.ERROR, null, msg, null); }
    public static void printThrowable(Object msg) { write(Log.ERROR, null, msg, null); }
}
