/*
 * Dispatcher that stores the context and executor it is given. RemoteManager puts it first in its
 * list, and adds it only when the Firebase classes resolve.
 */
package com.renvozo.remote.analytics.dispatch.primary;

import android.content.Context;

import com.renvozo.remote.analytics.dispatch.Dispatcher;

import java.util.concurrent.ExecutorService;

public final class PrimaryDispatcher implements Dispatcher {

    private final Context context;
    private final ExecutorService executor;

    public PrimaryDispatcher(Context context, ExecutorService executor) {
        this.context = context;
        this.executor = executor;
    }
}
