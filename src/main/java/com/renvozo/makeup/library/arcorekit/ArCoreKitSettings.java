package com.renvozo.makeup.library.arcorekit;

import android.content.Context;

/**
 * Process-wide settings of the AR core kit: the application context and the debug switch.
 */
public class ArCoreKitSettings {

    private static Context sContext;
    private static boolean sDebug;

    public static void init(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setDebuggable(boolean debuggable) {
        sDebug = debuggable;
    }

    public static boolean isDebug() {
        return sDebug;
    }
}
