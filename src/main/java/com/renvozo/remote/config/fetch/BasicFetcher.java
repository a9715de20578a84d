/*
 * A fetcher that adds nothing to BaseFetcher: it hands the context, options, namespace and both
 * timeouts straight to the parent constructor.
 */
package com.renvozo.remote.config.fetch;

import android.content.Context;

import com.renvozo.remote.RemoteOptions;

public class BasicFetcher extends BaseFetcher {

    public BasicFetcher(Context context, RemoteOptions options,
                        String namespace, long connectTimeoutInSeconds,
                        long readTimeoutInSeconds) {
        super(context, options, namespace, connectTimeoutInSeconds, readTimeoutInSeconds);
    }
}
