/*
 * Provider that stores an Android context; RemoteManager adds it only when the Firebase classes
 * resolve.
 */
package com.renvozo.remote.analytics.property;

import android.content.Context;

public final class ContextPropertyProvider implements PropertyProvider {

    /**
     * Because the lock is static, all instances of this class share one monitor.
     */
    private static final Object lock = new Object();

    private final Context context;

    public ContextPropertyProvider(Context context) {
        this.context = context;
    }


}
