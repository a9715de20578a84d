/*
 * Groups the providers that RemoteManager selected and keeps the list reference it receives; from
 * RemoteManager that list has zero or one entry.
 */
package com.renvozo.remote.analytics.property;

import java.util.List;

public final class CompositePropertyProvider implements PropertyProvider {

    private final List<PropertyProvider> providers;

    public CompositePropertyProvider(List<PropertyProvider> providers) {
        this.providers = providers;
    }

}
