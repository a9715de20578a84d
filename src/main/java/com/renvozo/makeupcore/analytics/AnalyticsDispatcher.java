/*
 * Fans each analytics call out to every registered listener, and is itself a listener, so callers
 * need only this one entry point. Listeners receive calls in the order addListener added them.
 */
package com.renvozo.makeupcore.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 将统计事件分发给所有已注册的监听器
 */
public class AnalyticsDispatcher implements AnalyticsListener {
    /**
     * A listener added twice receives every call twice, because the list keeps duplicates.
     */
    private List<AnalyticsListener> listeners;

    private AnalyticsDispatcher() {
        listeners = new ArrayList<>();
    }

    public static AnalyticsDispatcher getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void flush() {
        for (AnalyticsListener listener : listeners) {
            listener.flush();
        }
    }

    public void addListener(AnalyticsListener listener) {
        listeners.add(listener);
    }

    @Override
    public void setUserId(String customerId) {
        for (AnalyticsListener listener : listeners) {
            listener.setUserId(customerId);
        }
    }

    @Override
    public void logEvent(String eventName, Map<String, String> params) {
        for (AnalyticsListener listener : listeners) {
            listener.logEvent(eventName, params);
        }
    }

    /**
     * The JVM creates the instance once, when getInstance first touches this holder class.
     */
    private static final class InstanceHolder {
        private static final AnalyticsDispatcher instance = new AnalyticsDispatcher();
    }
}
