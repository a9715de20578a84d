/*
 * A fetcher that gives each instance its own OkHttpClient derived from one process-wide base
 * client. The base client is built lazily with 60-second timeouts and retry on connection failure.
 * Each constructor copies it through newBuilder and replaces both timeouts with its own values, so
 * instances share the base client's connection pool and dispatcher while keeping separate
 * timeouts.
 */
package com.renvozo.remote.config.fetch;

import android.content.Context;

import com.renvozo.remote.RemoteOptions;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

final class OkHttpFetcher extends BaseFetcher {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json");
    private static final Object CLIENT_LOCK = new Object();
    private static OkHttpClient sharedClient = null;

    private OkHttpClient client;

    public OkHttpFetcher(Context context, RemoteOptions options, String namespace, long connectTimeoutInSeconds, long readTimeoutInSeconds) {
        super(context, options, namespace, connectTimeoutInSeconds, readTimeoutInSeconds);

        OkHttpClient.Builder builder = buildSharedClient().newBuilder();
        builder.connectTimeout(connectTimeoutInSeconds, TimeUnit.SECONDS);
        builder.readTimeout(readTimeoutInSeconds, TimeUnit.SECONDS);
        client = builder.build();

    }

    /**
     * The outer null test skips the lock once the base client exists; the inner test stops two
     * threads that both passed the outer test from each building one.
     */
    private static OkHttpClient buildSharedClient() {
        if (sharedClient == null) {
            synchronized (CLIENT_LOCK) {
                if (sharedClient == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.connectTimeout(60L, TimeUnit.SECONDS);
                    builder.readTimeout(60L, TimeUnit.SECONDS);
                    builder.retryOnConnectionFailure(true);
                    sharedClient = builder.build();
                }
            }
        }
        return sharedClient;
    }
}
