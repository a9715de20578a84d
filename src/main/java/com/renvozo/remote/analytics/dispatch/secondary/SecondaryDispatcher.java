/*
 * Dispatcher that stores the context and executor it is given. RemoteManager adds it only behind
 * isFallbackEnabled, which returns false, so that path never creates one.
 */
package com.renvozo.remote.analytics.dispatch.secondary;

import android.content.Context;

import com.renvozo.remote.analytics.dispatch.Dispatcher;

import java.util.concurrent.ExecutorService;

public final class SecondaryDispatcher implements Dispatcher {

    private final Context context;
    private final ExecutorService executor;

    public SecondaryDispatcher(Context context, ExecutorService executor) {
        this.context = context;
        this.executor = executor;
    }

}
