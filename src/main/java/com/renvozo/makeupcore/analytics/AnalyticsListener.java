/*
 * Contract shared by the dispatcher and each analytics backend it forwards to.
 */
package com.renvozo.makeupcore.analytics;

import java.util.Map;

public interface AnalyticsListener {
    void flush();

    void setUserId(String customerId);

    void logEvent(String eventName, Map<String, String> params);
}
