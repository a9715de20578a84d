package com.renvozo.remote.analytics;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.analytics.connector.AnalyticsConnectorImpl;

import java.util.HashSet;
import java.util.Set;

/**
 * Checks which optional analytics libraries are present at runtime.
 */
public final class AnalyticsAvailability {

    /**
     * Records the analytics classes that were resolved.
     */
    private static final Set<Class> availableClasses = new HashSet<>(10);

    /**
     * com.google.android.gms.ads.identifier.AdvertisingIdClient.
     * com.google.android.gms.ads.identifier.AdvertisingIdClient.Info.
     */
    private static Boolean adIdAvailable = null;

    /**
     * Reserved flag c.
     */
    private static Boolean reserveFlagC = null;

    /**
     * com.google.firebase.analytics.FirebaseAnalytics. com.google.firebase.analytics.connector.AnalyticsConnector.
     * com.google.firebase.analytics.connector.AnalyticsConnectorImpl.
     */
    private static Boolean firebaseAvailable = null;

    /**
     * Reserved flag e.
     */
    private static Boolean reserveFlagE = null;

    /**
     * Reserved flag f.
     */
    private static Boolean reserveFlagF = null;

    /**
     * Throws so the class cannot be instantiated, even through reflection.
     */
    private AnalyticsAvailability() {
        throw new UnsupportedOperationException();
    }

    /**
     * Whether the advertising id client classes are available.
     *
     * @return true if available.
     */
    public static boolean isAdIdAvailable() {
        // Computed once; later calls return the cached flag without checking again.
        if (adIdAvailable == null) {
            // Touching the class literals loads them; if the library is absent, the resulting
            // linkage error is caught below.
            try {
                synchronized (AnalyticsAvailability.class) {
                    availableClasses.add(AdvertisingIdClient.class);
                    availableClasses.add(AdvertisingIdClient.Info.class);
                }
                adIdAvailable = true;
            } catch (Throwable throwable) {
                adIdAvailable = false;
            }
        }
        return adIdAvailable;
    }

    /**
     * Reserved
     * @return always false
     */
    public static boolean isFallbackEnabled() {
        // RemoteManager relies on this to skip UserPropertyStore and SecondaryDispatcher.
        return false;
    }

    /**
     * Whether the Firebase Analytics classes are available.
     *
     * @return true if available.
     */
    public static boolean isFirebaseAvailable() {
        // Same once-only check as isAdIdAvailable, applied to the three Firebase Analytics
        // classes.
        if (firebaseAvailable == null) {
            try {
                synchronized (AnalyticsAvailability.class) {
                    availableClasses.add(FirebaseAnalytics.class);
                    availableClasses.add(AnalyticsConnector.class);
                    availableClasses.add(AnalyticsConnectorImpl.class);
                }
                firebaseAvailable = true;
            } catch (Throwable throwable) {
                firebaseAvailable = false;
            }
        }
        return firebaseAvailable;
    }

    /**
     * Whether enable stub.
     *
     * @return always false
     */
    public static boolean isStubEnabled() {
        // RemoteManager relies on this when choosing its bridge.
        return false;
    }
}
