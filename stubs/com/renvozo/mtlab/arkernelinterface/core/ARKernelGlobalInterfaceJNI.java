/* Stand-in for the maker's AR kernel SDK (arkernelinterface); no native code runs here. */
package com.renvozo.mtlab.arkernelinterface.core;

import android.content.Context;

/**
 * Stand-in for the maker's AR kernel SDK: process-wide kernel settings. The context is kept so
 * configuration files can be read from the app's assets.
 */
public class ARKernelGlobalInterfaceJNI {

    private static Context sContext;
    private static String sDirectory;
    private static int sLogLevel;
    private static boolean sSoundServiceRunning;

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setDirectory(String directory, int type) {
        sDirectory = directory;
    }

    public static String getDirectory() {
        return sDirectory;
    }

    public static void setInternalLogLevel(int level) {
        sLogLevel = level;
    }

    public static boolean startSoundService() {
        sSoundServiceRunning = true;
        return true;
    }

    public static void stopSoundService() {
        sSoundServiceRunning = false;
    }

    public static boolean isSoundServiceRunning() {
        return sSoundServiceRunning;
    }
}
