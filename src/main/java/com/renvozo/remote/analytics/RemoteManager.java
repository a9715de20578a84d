/*
 * Builds the analytics pieces that the runtime allows: a property provider, a bridge and a list of
 * dispatchers. The constructor stores the context and executor first, then calls three factory
 * methods. Each factory reads the cached checks in AnalyticsAvailability and passes the context
 * and executor on to what it creates. Only the provider and the bridge are handed out through
 * getters.
 */
package com.renvozo.remote.analytics;

import android.content.Context;

import com.renvozo.remote.analytics.bridge.AnalyticsBridge;
import com.renvozo.remote.analytics.bridge.FirebaseBridge;
import com.renvozo.remote.analytics.bridge.NoopBridge;
import com.renvozo.remote.analytics.dispatch.Dispatcher;
import com.renvozo.remote.analytics.dispatch.conditional.ConditionalDispatcher;
import com.renvozo.remote.analytics.dispatch.primary.PrimaryDispatcher;
import com.renvozo.remote.analytics.dispatch.secondary.SecondaryDispatcher;
import com.renvozo.remote.analytics.property.CompositePropertyProvider;
import com.renvozo.remote.analytics.property.ContextPropertyProvider;
import com.renvozo.remote.analytics.property.PropertyProvider;
import com.renvozo.remote.analytics.property.UserPropertyStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

public final class RemoteManager {

    private final Context context;
    private final ExecutorService executor;

    private final PropertyProvider propertyProvider;
    private final AnalyticsBridge bridge;
    private final List<Dispatcher> dispatchers;

    /**
     * The create methods below read context and executor, so these two assignments must come first
     * or every created object would receive null.
     */
    public RemoteManager(Context context, ExecutorService executor) {
        this.context = context;
        this.executor = executor;

        this.propertyProvider = createPropertyProvider();
        this.bridge = createBridge();
        this.dispatchers = createDispatchers();
    }

    private AnalyticsBridge createBridge() {
        // isStubEnabled returns false in every case, so this always yields a NoopBridge and the
        // context is not used here.
        return AnalyticsAvailability.isStubEnabled()
                ? new FirebaseBridge(context)
                : new NoopBridge();
    }

    private PropertyProvider createPropertyProvider() {
        // With the Firebase classes present the composite wraps one ContextPropertyProvider, and
        // without them it wraps an empty list. The fallback branch never runs because
        // isFallbackEnabled returns false.
        List<PropertyProvider> providers = new ArrayList<>(2);
        if (AnalyticsAvailability.isFirebaseAvailable()) {
            providers.add(new ContextPropertyProvider(context));
        }
        if (AnalyticsAvailability.isFallbackEnabled()) {
            providers.add(new UserPropertyStore(context, executor));
        }
        return new CompositePropertyProvider(providers);
    }

    private List<Dispatcher> createDispatchers() {
        // Entries are added in the order primary, secondary, conditional, so the list holds zero,
        // one or two dispatchers. For example, with both the Firebase and advertising-id classes
        // present it holds PrimaryDispatcher then ConditionalDispatcher.
        List<Dispatcher> dispatchers = new ArrayList<>(3);
        if (AnalyticsAvailability.isFirebaseAvailable()) {
            dispatchers.add(new PrimaryDispatcher(context, executor));
        }
        if (AnalyticsAvailability.isFallbackEnabled()) {
            dispatchers.add(new SecondaryDispatcher(context, executor));
        }
        if (AnalyticsAvailability.isAdIdAvailable()) {
            dispatchers.add(new ConditionalDispatcher(context, executor));
        }
        // The returned view throws UnsupportedOperationException on add or remove, so the set of
        // dispatchers is fixed after construction.
        return Collections.unmodifiableList(dispatchers);
    }

    public PropertyProvider getPropertyProvider() {
        return propertyProvider;
    }

    public AnalyticsBridge getBridge() {
        return bridge;
    }
}
