/*
 * Keeps a property provider and a namespace string, and sets the cached value to null in the
 * constructor; the context argument is not stored.
 */
package com.renvozo.remote.abt;

import android.content.Context;

import com.renvozo.remote.analytics.property.PropertyProvider;

public final class AbtIntegration {

    private final PropertyProvider listener;
    private final String namespace;

    private Integer cachedValue;

    public AbtIntegration(Context context,
                          PropertyProvider listener,
                          String namespace) {
        this.listener = listener;
        this.namespace = namespace;
        this.cachedValue = null;
    }


}
