/*
 * Listener that discards every event and user id, for use wherever an AnalyticsListener is
 * required but nothing should be recorded. Its flush runs two helper steps whose bodies do
 * nothing.
 */
package com.renvozo.makeupcore.analytics;

import java.util.Map;

public class NoOpTracker implements AnalyticsListener {

    private static final class InstanceHolder {
        private static final NoOpTracker instance = new NoOpTracker();
    }

    NoOpTracker() {

    }

    public static NoOpTracker getInstance() {
        return InstanceHolder.instance;
    }

    private void releaseResources() {

    }

    private void cancelPending() {

    }

    @Override
    public void flush() {
        releaseResources();
        cancelPending();
    }

    @Override
    public void setUserId(String customerId) {

    }

    @Override
    public void logEvent(String eventName, Map<String, String> params) {

    }
}
