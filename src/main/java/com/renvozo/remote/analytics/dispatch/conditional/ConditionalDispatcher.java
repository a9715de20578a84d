/*
 * Picks, at construction, either an ExecutorDispatcher or a NoopDispatcher from the cached
 * advertising-id check and keeps that pick as its delegate.
 */
package com.renvozo.remote.analytics.dispatch.conditional;

import android.content.Context;

import com.renvozo.remote.analytics.AnalyticsAvailability;
import com.renvozo.remote.analytics.dispatch.Dispatcher;

import java.util.concurrent.ExecutorService;

/**
 * Choose one dispatcher
 */
public class ConditionalDispatcher implements Dispatcher {
    private final Dispatcher delegate;

    public ConditionalDispatcher(Context context, ExecutorService executor) {
        // When RemoteManager builds this, the same check has already passed, so the cached true
        // selects ExecutorDispatcher.
        if (AnalyticsAvailability.isAdIdAvailable()) {
            this.delegate = new ExecutorDispatcher(context, executor);
        } else {
            this.delegate = new NoopDispatcher();
        }
    }
}
