/*
 * Reports whether the OkHttp classes can be loaded at runtime, checking once and caching the
 * answer in a static Boolean. The first call references four OkHttp classes, and any Throwable
 * raised there, such as a missing-class error, records false.
 */
package com.renvozo.remote.config.fetch;

import java.util.HashSet;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

final class OkHttpAvailability {

    private static final Set<Class> SUPPORTED_CLASSES = new HashSet<Class>(4);
    private static Boolean available = null;

    private OkHttpAvailability() {
        // Blocks instantiation, including through reflection, since the class offers only static
        // access.
        throw new UnsupportedOperationException();
    }

    public static boolean isAvailable() {
        if (available == null) {
            try {
                // Touching the classes fails when OkHttp is missing at runtime.
                synchronized (OkHttpAvailability.class) {
                    SUPPORTED_CLASSES.add(OkHttpClient.class);
                    SUPPORTED_CLASSES.add(okhttp3.Call.class);
                    SUPPORTED_CLASSES.add(Request.class);
                    SUPPORTED_CLASSES.add(Response.class);
                }
                available = true;
            } catch (Throwable e) {
                available = false;
            }
        }
        return available;
    }
}
