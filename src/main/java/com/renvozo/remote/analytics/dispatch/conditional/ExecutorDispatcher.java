/*
 * Package-private dispatcher that holds the context and executor passed in by
 * ConditionalDispatcher when the advertising-id classes resolve; it adds no methods.
 */
package com.renvozo.remote.analytics.dispatch.conditional;

import android.content.Context;

import com.renvozo.remote.analytics.dispatch.Dispatcher;

import java.util.concurrent.ExecutorService;

final class ExecutorDispatcher implements Dispatcher {

    private final Context context;
    private final ExecutorService executor;

    ExecutorDispatcher(Context context, ExecutorService executor) {
        this.context = context;
        this.executor = executor;
    }

}
