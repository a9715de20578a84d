/*
 * Sets up state for keeping user properties: a concurrent map for pending entries, a handler bound
 * to the main thread, the given executor and a private preferences file. The constructor assigns
 * all of it and does no other work. RemoteManager creates one only behind isFallbackEnabled.
 */
package com.renvozo.remote.analytics.property;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

public final class UserPropertyStore implements PropertyProvider {

    private final Context context;

    private final ExecutorService executor;
    private final SharedPreferences preferences;

    private final Map<String, String> pendingProperties;
    private final Handler mainHandler;

    public UserPropertyStore(Context context, ExecutorService executor) {
        this.pendingProperties = new ConcurrentHashMap<>();
        // Binding to the main looper lets this store be built on any thread while the handler's
        // work still runs on the main thread.
        this.mainHandler = new Handler(Looper.getMainLooper());

        this.context = context;
        this.executor = executor;
        // MODE_PRIVATE keeps the file readable only by this app, and a null context throws
        // NullPointerException here.
        this.preferences = context.getSharedPreferences(
                "meituRemoteAnalyticsConditionalUserProperty", Context.MODE_PRIVATE);
    }
}
