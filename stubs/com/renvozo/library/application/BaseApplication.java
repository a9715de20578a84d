/*
 * Stand-in for the maker's utility library: the base Application that keeps the process-wide
 * instance for static access.
 */
package com.renvozo.library.application;

import android.app.Application;
import android.content.Context;

import com.renvozo.library.util.app.AppForegroundUtils;

/**
 * Application base class; the running instance is reachable statically once the process has
 * attached it.
 */
public class BaseApplication extends Application {

    private static BaseApplication sApplication;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sApplication = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        AppForegroundUtils.init(this);
    }

    /** The running application, or null before it is attached. */
    public static Application getApplication() {
        return sApplication;
    }

    /** Same as {@link #getApplication()}. */
    public static Application a() {
        return sApplication;
    }

    public static BaseApplication getBaseApplication() {
        return sApplication;
    }

    public static Context getAppContext() {
        return sApplication;
    }
}
