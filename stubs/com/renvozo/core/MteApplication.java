/* Stand-in for the maker's native image engine (mte); no native code runs here. */
package com.renvozo.core;

import android.content.Context;

/**
 * Stand-in for the maker's native image engine (mte) bootstrap: keeps the application context the
 * image engine stand-ins use.
 */
public class MteApplication {

    private static final MteApplication INSTANCE = new MteApplication();

    private Context mContext;

    public static MteApplication getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }
}
