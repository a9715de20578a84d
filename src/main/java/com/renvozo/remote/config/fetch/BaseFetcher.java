package com.renvozo.remote.config.fetch;

import android.content.Context;

import com.renvozo.remote.RemoteOptions;

/**
 * Holds what a config fetcher needs: the app options, the namespace and its timeouts.
 */
public abstract class BaseFetcher {

    protected final Context context;
    protected final RemoteOptions options;
    protected final String namespace;
    protected final long connectTimeoutInSeconds;
    protected final long readTimeoutInSeconds;

    protected BaseFetcher(Context context, RemoteOptions options, String namespace,
                          long connectTimeoutInSeconds, long readTimeoutInSeconds) {
        this.context = context;
        this.options = options;
        this.namespace = namespace;
        this.connectTimeoutInSeconds = connectTimeoutInSeconds;
        this.readTimeoutInSeconds = readTimeoutInSeconds;
    }
}
