/*
 * Holds a single CookieSyncManager built from the application context and forwards start, stop and
 * sync to it, printing and swallowing any exception. createInstance must run before getInstance,
 * which throws IllegalStateException otherwise.
 */
package com.renvozo.webview.core;

import android.content.Context;
import android.webkit.CookieSyncManager;

@SuppressWarnings("unused")
public class CommonCookieSyncManager {
    /**
     * Set once by createInstance and read under the class lock by both static methods.
     */
    private static CommonCookieSyncManager sCommonCookieSyncManager;
    private CookieSyncManager mTbsCookieSyncManager;

    private CommonCookieSyncManager(Context context) {
        mTbsCookieSyncManager = CookieSyncManager.createInstance(context.getApplicationContext());
    }

    /**
     * Only the first call builds the instance; later calls ignore their context and return the
     * existing one.
     */
    public static synchronized CommonCookieSyncManager createInstance(Context context) {
        if (sCommonCookieSyncManager == null) {
            sCommonCookieSyncManager = new CommonCookieSyncManager(context.getApplicationContext());
        }
        return sCommonCookieSyncManager;
    }

    public static synchronized CommonCookieSyncManager getInstance() {
        if (sCommonCookieSyncManager == null) {
            throw new IllegalStateException("CommonCookieSyncManager::createInstance() needs to be called before CommonCookieSyncManager::getInstance()");
        }
        return sCommonCookieSyncManager;
    }

    public void startSync() {
        try {
            mTbsCookieSyncManager.startSync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopSync() {
        try {
            mTbsCookieSyncManager.stopSync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sync() {
        try {
            mTbsCookieSyncManager.sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
