/*
 * Sends analytics events to Firebase Analytics, stamping each one with the local IPv4 address, the
 * A/B test codes and the current session id. Call setSessionId before logging, or session_id is
 * sent as null. trackPageStart gathers device identifiers and sends them through the same logEvent
 * path.
 */
package com.renvozo.makeupcore.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupcore.abtest.ABTestingManager;
import com.renvozo.makeupcore.util.MakeupDeviceUtils;

import java.util.HashMap;
import java.util.Map;

public class FirebaseTracker implements AnalyticsListener {
    private FirebaseAnalytics firebaseAnalytics;
    private String sessionId;

    private static final class InstanceHolder {
        private static final FirebaseTracker instance = new FirebaseTracker();
    }

    private FirebaseTracker() {
        firebaseAnalytics = FirebaseAnalytics.getInstance(BaseApplication.getApplication());
    }

    public static FirebaseTracker getInstance() {
        return FirebaseTracker.InstanceHolder.instance;
    }

    @Override
    public void flush() {

    }

    @Override
    public void setUserId(String customerId) {
        // Recorded as the user property named uid, not through a user id setter.
        firebaseAnalytics.setUserProperty("uid", customerId);
    }

    @Override
    public void logEvent(String eventName, Map<String, String> params) {
        Bundle bundle = new Bundle();
        bundle.putString("local_ip", MakeupDeviceUtils.getLocalIpv4Address());
        bundle.putString("ab_codes", ABTestingManager.getAbCodes());
        bundle.putString("session_id", sessionId);
        // Caller params are written after the base keys, so a param named local_ip, ab_codes or
        // session_id replaces the value put above.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        firebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * Switches whether Firebase collects and sends data at all for this app instance.
     */
    public void setCollectionEnabled(boolean enable) {
        firebaseAnalytics.setAnalyticsCollectionEnabled(enable);
    }

    public void setServerId(String servId) {
        firebaseAnalytics.setUserProperty("server_id", servId);
    }

    public void trackPageStart() {
        Map<String, String> params = new HashMap<>(4);
        params.put("imei", com.renvozo.library.util.device.PhoneInfo.getImei());
        BaseApplication.getApplication();
        params.put("iccid", "");
        params.put("mac_addr", MakeupDeviceUtils.getWlanMacAddress());
        params.put("android_id", MakeupDeviceUtils.getAndroidId());
        logEvent("page_start", params);
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
