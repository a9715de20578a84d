/*
 * Holds one marker stack frame built from a string resource and appends it to crashing throwables
 * and their causes. init must run first: with an empty resource it does nothing; otherwise it sets
 * the marker and installs a hook. On Android O and above it tries the pre-handler route first, and
 * it falls back to the default handler chain. Both entry points return the same throwable object
 * they receive, changed in place.
 */
package com.renvozo.crash.fingerprint;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.Arrays;

public final class CrashFingerprint {

    /**
     * Null until init sees a non-empty value; volatile, so a crashing thread sees the value set on
     * the thread that ran init.
     */
    private static volatile StackTraceElement fingerprintElement;

    public static void init(Context context) {
        final String value = context.getString(R.string.crash_fingerprint_value);
        if (!value.isEmpty()) {
            fingerprintElement = new StackTraceElement("com.android.internal.crash", "fingerprint", value + ".java", 1);
            // Below O, or when replacePreHandler reports false, the chained default handler is
            // installed instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !PreHandlerWrapper.replacePreHandler()) {
                ChainedExceptionHandler.install();
            }
        }
    }

    public static Throwable fingerprintUncaught(Thread.UncaughtExceptionHandler handler, Throwable throwable) {
        // Tags only while the calling handler is still the default one, so a handler that has
        // since been replaced passes the throwable on untouched.
        if (fingerprintElement != null && throwable != null && Thread.getDefaultUncaughtExceptionHandler() == handler) {
            appendFingerprint(throwable, fingerprintElement);
        }
        return throwable;
    }

    static Throwable fingerprint(Throwable throwable) {
        if (fingerprintElement != null && throwable != null) {
            appendFingerprint(throwable, fingerprintElement);
        }
        return throwable;
    }

    private static void appendFingerprint(Throwable throwable, StackTraceElement element) {
        if (throwable != null) {
            try {
                final StackTraceElement[] stackTrace = throwable.getStackTrace();
                final int length = stackTrace != null ? stackTrace.length : 0;
                // Skips when the last frame is already this same element object, compared by
                // reference, so repeated passes add it once; a trace of 3 frames becomes 4 with
                // the marker last.
                if (stackTrace == null || length == 0 || stackTrace[length - 1] != element) {
                    final StackTraceElement[] newStackTrace;
                    if (stackTrace != null) {
                        newStackTrace = Arrays.copyOf(stackTrace, length + 1);
                        newStackTrace[length] = element;
                    } else {
                        newStackTrace = new StackTraceElement[] { element };
                    }
                    throwable.setStackTrace(newStackTrace);
                    // Causes are tagged recursively; a cause chain that loops back stops at the
                    // last-frame check, because the marker is already in place.
                    Throwable cause = throwable.getCause();
                    if (cause != null) {
                        appendFingerprint(cause, element);
                    }
                    if (FingerprintConfig.DEBUG) {
                        Log.d("CrashFingerprint", "fingerprintStackTrace succeed.");
                    }
                }
            } catch (Exception e) {
                if (FingerprintConfig.DEBUG) {
                    Log.d("CrashFingerprint", "fingerprintStackTrace failed.", e);
                }
            }
        }
    }
}
