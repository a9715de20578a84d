/*
 * Creates one PreferenceHolder for its context on the first getInstance call and returns that same
 * object on later calls.
 */
package com.renvozo.remote.preferences;

import android.content.Context;

public final class PreferenceHolderProvider {

    private final Object lock = new Object();
    private final Context context;

    private PreferenceHolder instance;

    public PreferenceHolderProvider(Context context) {
        this.context = context;
    }

    public PreferenceHolder getInstance() {
        // The check outside the lock skips locking once the holder exists. The repeat check inside
        // the lock stops two threads that both saw null from each building a holder.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new PreferenceHolder(context);
                }
            }
        }
        return instance;
    }
}
