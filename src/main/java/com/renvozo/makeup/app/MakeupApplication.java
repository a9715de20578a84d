/*
 * Application class that sets up crash fingerprinting and MultiDex in attachBaseContext, then
 * registers activity tracking and initializes modules in onCreate for the main process only.
 * Before Lollipop it compares the SHA1 digest of classes2.dex, read from the APK manifest, with a
 * value kept in shared preferences. When they differ, it starts MultiDexIntentService and polls up
 * to ten seconds for a match before installing MultiDex. Each startActivity and startActivities
 * override first asks shouldBlockBackgroundStart and silently drops the start when it answers
 * true.
 */
package com.renvozo.makeup.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.renvozo.crash.fingerprint.CrashFingerprint;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.app.AppForegroundUtils;
import com.renvozo.library.util.res.ResourceUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.app.init.AppInitializer;
import com.renvozo.makeup.app.share.MakeupAppInitializer;
import com.renvozo.makeup.modular.AppModule;
import com.renvozo.makeup.service.MultiDexIntentService;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.config.TestConfigFactory;
import com.renvozo.makeupcore.util.ActivityTracker;
import com.renvozo.makeupcore.util.SilentErrorHandler;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

public class MakeupApplication extends BaseApplication {

    private final static String TAG = MakeupApplication.class.getSimpleName();

    /**
     * 应用程序的Activity的弱引用列表
     */
    public static List<WeakReference<Activity>> activityRefs = new ArrayList<WeakReference<Activity>>();

    /**
     * The cast holds only when this class is the application the process was started with;
     * otherwise it throws ClassCastException.
     */
    public static MakeupApplication getInstance() {
        return (MakeupApplication) getBaseApplication();
    }

    private boolean isMiniProcess(String processName){
        //多进程方案中的离线进程，不需要进行初始化
        return processName != null && processName.contains(":miniProcess");
    }

    /**
     * Checks whether to block the startup action while the app is in background.
     *
     * @return true if we want to block the startup action.
     */
    private boolean shouldBlockBackgroundStart(Intent[] intents) {
        // No intents, or the app being in the foreground, never blocks. APK installer intents are
        // skipped. The first resolved activity outside this app and the com.renvozo and com.mt prefixes blocks
        // the whole call. An intent that resolves to nothing is not blocked.
        if (intents == null || intents.length == 0)
            return false;

        if (AppForegroundUtils.isForeground(this))
            return false;

        for (Intent intent : intents) {
            // APK package installer is excluded.
            String typeApk = "application/vnd.android.package-archive";
            if (typeApk.equals(intent.getType()))
                continue;

            // Flags 0 considers every matching activity, not only those that accept the default
            // category.
            List<ResolveInfo> infos = getPackageManager().queryIntentActivities(intent, 0);
            for (ResolveInfo info : infos) {
                // Activities of internal packages are not blocked.
                String packageName = info.activityInfo.packageName;
                boolean isInternal = packageName.startsWith("com.renvozo")
                        || packageName.startsWith("com.mt") || packageName.equals(getPackageName());
                if (isInternal)
                    continue;

                // Blocks the action.
                Debug.e(TAG, "interceptStartActivityWhenBackground..." + intent + " want to start activity=" + info.activityInfo);
                // The exception is only reported through SilentErrorHandler and never thrown, so
                // the caller sees a normal return while the start is dropped.
                RuntimeException e = new RuntimeException("makeup_report:startActivity when running in background, thread={"
                        + Thread.currentThread().getName() + "}" + intent);
                SilentErrorHandler.handleThrowable(e);
                if (AppConfig.isForTester()) {
                    ToastHelper.show("【" + ResourceUtils.getString(R.string.app_name)
                            + "】后台启动界面被拦截");
                }
                return true;
            }
        }

        return false;
    }

    @Override
    public void startActivities(Intent[] intents) {
        // A blocked call returns without starting anything or throwing; the same check guards each
        // of the four start overrides on this context.
        if (shouldBlockBackgroundStart(intents))
            return;
        super.startActivities(intents);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        if (shouldBlockBackgroundStart(intents))
            return;
        super.startActivities(intents, options);

    }

    @Override
    public void startActivity(Intent intent) {
        if (shouldBlockBackgroundStart(new Intent[]{intent}))
            return;
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        if (shouldBlockBackgroundStart(new Intent[]{intent}))
            return;
        super.startActivity(intent, options);

    }

    private String readSourceDexSha1(Context context) {
        // sourceDir is the installed APK path; its JAR manifest can carry per-entry digests, and
        // the classes2.dex entry is the one compared.
        final String sourceDir = context.getApplicationInfo().sourceDir;
        JarFile jar = null;
        try {
            jar = new JarFile(sourceDir);
            Attributes attributes = jar.getManifest().getEntries().get("classes2.dex");
            if (attributes == null) {
                return null;
            }
            return attributes.getValue("SHA1-Digest");
        } catch (Exception e) {
            // Any failure, including a null manifest that makes the lookup throw, yields null,
            // which needsMultiDexReinstall reads as no reinstall needed.
            e.printStackTrace();
            return null;
        } finally {
            if (jar != null) {
                try {
                    jar.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String getCurrentProcessName() {
        try {
            // From API 28 the platform reports the name directly. Earlier versions look up this
            // pid among the running app processes, and a null list from getRunningAppProcesses
            // ends in the catch and returns null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return getProcessName();
            } else {
                int pID = android.os.Process.myPid();
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                if (am == null) {
                    return null;
                }
                for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
                    if (processInfo.pid == pID) {
                        return processInfo.processName;
                    }
                }

            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 初始化版本之前初始化的模块
     */
    private void initModules() {
        // The config factory is set first so that the tester check used for the log level reads
        // from it.
        initCoreConfig();
        Debug.setLevel(AppConfig.isForTester() ? Debug.DebugLevel.VERBOSE : Debug.DebugLevel.ERROR);
        // init beans
        AppInitializer initializer = new MakeupAppInitializer();
        initializer.initBeans();
        initializer.initArCore();
        initializer.runStartupTasks();
    }

    private void initCoreConfig() {
        AppConfig.setFactory(new TestConfigFactory());
    }

    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            private WeakReference<Activity> lastTrackedActivity;

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // 标记上一个被其他页面覆盖的MTBaseActivity
                WeakReference<Activity> lastActivity = lastTrackedActivity;
                // When a different activity resumes, the previously tracked MTBaseActivity, if
                // still alive, is flagged as covered. This callback only ever sets the flag to
                // true. A resumed activity that is not an MTBaseActivity does not replace the
                // tracked one, so the tracked one can be flagged again on later resumes.
                if (lastActivity != null) {
                    Activity lastRef = lastActivity.get();
                    if (lastRef != null && lastRef != activity && lastRef instanceof MTBaseActivity) {
                        ((MTBaseActivity) lastRef).isCovered = true;
                    }
                }
                if (activity instanceof MTBaseActivity) {
                    lastTrackedActivity = new WeakReference<Activity>(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Scans from the newest entry, removes the first reference that points at this
                // activity, then stops. References whose activity was already collected are never
                // removed by this callback and stay in activityRefs.
                for (int i = activityRefs.size() - 1; i >= 0; i--) {
                    WeakReference<Activity> activityRef = activityRefs.get(i);
                    if (null != activityRef) {
                        Activity ref = activityRef.get();
                        if (null != ref && ref == activity) {
                            activityRefs.remove(activityRef);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Recorded for every created activity, whether or not it extends MTBaseActivity.
                activityRefs.add(new WeakReference<Activity>(activity));
                ActivityTracker.captureSafeInsetTop(activity);
            }
        });
    }

    boolean needsMultiDexReinstall(Context context) {
        String sha1 = readSourceDexSha1(context);
        // null if some error has occurred
        if (sha1 == null) {
            return false;
        }
        // MODE_MULTI_PROCESS lets this read see a value written from another process. With nothing
        // stored, dex2 is null and the comparison returns true, so a first launch counts as
        // needing the reinstall.
        String dex2 = context.getSharedPreferences("multi_dex_config", Context.MODE_MULTI_PROCESS).getString(
                "makeup_key_dex2_sha2", null);
        return !sha1.equals(dex2);
    }

    @Override
    protected void attachBaseContext(final Context base) {
        // Runs before super.attachBaseContext and before the process-name checks, so it is set up
        // in every process, mini processes included.
        CrashFingerprint.init(base);
        super.attachBaseContext(base);
        String processName = getCurrentProcessName();
        //多进程方案中的小进程，不需要进行multidex处理
        if (isMiniProcess(processName)){
            return;
        }
        // From Lollipop the runtime loads secondary dex files itself, so no MultiDex work is done
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        if (needsMultiDexReinstall(base)) {
            Log.i("MultiDex", "needWait");
            // Blocks this thread for up to ten seconds; MultiDex.install runs afterwards whether
            // or not the wait ended in a match.
            waitForMultiDexInstall(base);
        }
        Log.i("MultiDex", "MultiDex.install(this); in attachBaseContext");
        MultiDex.install(this);
    }

    public void waitForMultiDexInstall(Context context) {
        Intent intent = new Intent("ACTION_MULT_DEX");
        intent.setClass(this, MultiDexIntentService.class);
        startService(intent);
        // 最多等待10秒
        long startMills = System.currentTimeMillis();
        // Each pass rereads the APK manifest and the stored value, checking every 200 ms. The loop
        // ends when they match or 10000 ms have passed, and an interrupt is only printed while the
        // loop keeps going.
        while (needsMultiDexReinstall(context)) {
            try {
                final long waitMills = System.currentTimeMillis();
                if (waitMills - startMills >= 10000) {
                    return;
                }
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void saveDexSha1(Context context) {
        // Stores the current classes2.dex digest that needsMultiDexReinstall compares against. If
        // the read fails, null is stored, and later checks then report a reinstall whenever the
        // digest can be read.
        context.getSharedPreferences("multi_dex_config", Context.MODE_MULTI_PROCESS).edit().putString(
                "makeup_key_dex2_sha2", readSourceDexSha1(context)).apply();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        String processName = getCurrentProcessName();
        //多进程方案中的离线进程，不需要进行初始化
        if (isMiniProcess(processName))
            return;
        //只有主进程才需要进行初始化
        String id = AppModule.getApplicationId();
        // A null process name also fails this check, so nothing is initialized when the name
        // cannot be found.
        if (!id.equalsIgnoreCase(processName)){
            return;
        }
        // Only the main process reaches this point, so activityRefs is filled and modules are
        // initialized in no other process.
        registerActivityCallbacks();
        initModules();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

}
