/*
 * Stand-in for the maker's utility library: application state (foreground tracking through
 * activity lifecycle callbacks) and package information from the PackageManager.
 */
package com.renvozo.library.util.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;

import java.util.List;

/**
 * Answers whether the app is in the foreground, and reads this app's and other apps' package
 * information.
 */
public final class AppForegroundUtils {

    private static int sStartedActivities;
    private static boolean sTracking;

    private AppForegroundUtils() {
    }

    private static Application sApplication;

    /**
     * Starts counting started activities; called once by the application. A new Application (a
     * new process, or a new test under Robolectric, where this class outlives it) starts from zero.
     */
    public static synchronized void init(Application application) {
        if (application == null || application == sApplication) {
            return;
        }
        sApplication = application;
        sStartedActivities = 0;
        sTracking = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                synchronized (AppForegroundUtils.class) {
                    sStartedActivities++;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                synchronized (AppForegroundUtils.class) {
                    if (sStartedActivities > 0) {
                        sStartedActivities--;
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static boolean isForeground() {
        return isForeground(BaseApplication.getApplication());
    }

    /**
     * True while one of the app's activities is started; before tracking starts, asks the
     * ActivityManager for this process's importance.
     */
    public static boolean isForeground(Context context) {
        synchronized (AppForegroundUtils.class) {
            if (sTracking) {
                return sStartedActivities > 0;
            }
        }
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isAppForeground(Context context) {
        return isForeground(context);
    }

    private static PackageInfo getPackageInfo() {
        Context context = BaseApplication.getApplication();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppPackageName() {
        Context context = BaseApplication.getApplication();
        return context == null ? "" : context.getPackageName();
    }

    /** This app's version code, 0 when unknown. */
    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static int getAppVersionCode() {
        return getVersionCode();
    }

    /** The version code, as sent in request parameters. */
    public static int getAppVersion() {
        return getVersionCode();
    }

    /** This app's version name, "" when unknown. */
    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** Whether a package of that name is installed on the device. */
    public static boolean isAppInstalled(String packageName) {
        Context context = BaseApplication.getApplication();
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInstalled(String packageName) {
        return isAppInstalled(packageName);
    }

    /** Starts the launcher activity of the named package; false when it has none. */
    public static boolean launchApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
