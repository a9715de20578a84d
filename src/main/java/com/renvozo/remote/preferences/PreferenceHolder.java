/*
 * Holds a context's default shared preferences, a lock, and a cached string and version that start
 * empty. The package-private constructor means only classes in this package, such as
 * PreferenceHolderProvider, can create one.
 */
package com.renvozo.remote.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PreferenceHolder {

    private final Object lock = new Object();
    private final Context context;
    private final SharedPreferences preferences;

    private String cachedValue;
    private int cachedVersion;

    {
        cachedValue = null;
        cachedVersion = 0;
    }

    PreferenceHolder(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
