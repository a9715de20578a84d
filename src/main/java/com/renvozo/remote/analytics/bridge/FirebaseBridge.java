/*
 * Bridge variant that keeps the Android context it was built with and declares no methods.
 */
package com.renvozo.remote.analytics.bridge;

import android.content.Context;

public class FirebaseBridge implements AnalyticsBridge {
    private final Context context;

    public FirebaseBridge(Context context) {
        this.context = context;
    }
}
