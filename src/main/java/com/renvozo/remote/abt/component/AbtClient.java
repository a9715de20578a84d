package com.renvozo.remote.abt.component;

import android.content.Context;

import com.renvozo.remote.abt.AbtIntegration;
import com.renvozo.remote.analytics.property.PropertyProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one {@link AbtIntegration} per namespace ("frc" for remote config).
 */
public class AbtClient {

    private final Map<String, AbtIntegration> integrations = new HashMap<>();
    private final Context context;
    private final PropertyProvider propertyProvider;

    public AbtClient(Context context, PropertyProvider propertyProvider) {
        this.context = context;
        this.propertyProvider = propertyProvider;
    }

    public synchronized AbtIntegration getValue(String namespace) {
        AbtIntegration integration = integrations.get(namespace);
        if (integration == null) {
            integration = new AbtIntegration(context, propertyProvider, namespace);
            integrations.put(namespace, integration);
        }
        return integration;
    }
}
