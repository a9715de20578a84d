/*
 * Gathers Android helpers for push delivery: ROM detection through system properties, checks on
 * whether notifications may show and whether a package is running, first-match intent resolution,
 * Flyme notification fields, and a token history kept as empty files under a shared storage
 * directory. The reflective SystemProperties and AppOpsManager calls and the shell exec go through
 * MethodCallAspect. Each call builds a JoinPoint from a static part made once at class load, packs
 * method, target, args and JoinPoint into a closure state array, and lets the aspect proceed
 * through an advice class back into the plain invoke or exec helpers here. Reflected Field objects
 * are cached in static fields shared by all callers.
 */
package com.renvozo.pushkit;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.renvozo.hubble.Hubble;
import com.renvozo.makeup.aspect.MethodCallAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import okio.BufferedSource;
import okio.Okio;

public class OsUtil {
    /**
     * Final step for MethodInvokeAdvice: a plain Method.invoke whose exceptions propagate back
     * through the aspect; joinPoint is not used.
     */
    static final Object invokeMethod(Method method, Object target, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }

    /**
     * Static part for the SystemProperties.get(key, default) call in getSystemProperty; set by
     * initJoinPoints.
     */
    private static JoinPoint.StaticPart sysPropGetJoinPoint=null;
    /**
     * Static part for the SystemProperties.get(key) call in getEmuiApiLevel.
     */
    private static JoinPoint.StaticPart sysPropGetIntJoinPoint=null;
    /**
     * Static part for the checkOpNoThrow call in canShowNotification.
     */
    private static JoinPoint.StaticPart opCheckJoinPoint=null;
    /**
     * Static part for the Runtime.exec call in isProcessRunning.
     */
    private static JoinPoint.StaticPart execJoinPoint=null;
    /**
     * Final step for OpsInvokeAdvice, used by getEmuiApiLevel; same plain Method.invoke as
     * invokeMethod.
     */
    static final Object invokeMethodOp(Method method, Object target, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }

    /**
     * Final step for NoThrowInvokeAdvice, used by canShowNotification; same plain Method.invoke.
     */
    static final Object invokeMethodNoThrow(Method method, Object target, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }

    public static final String ROM_HUAWEI = "Huawei".toLowerCase();
    public static final String ROM_HONOR = "Honor".toLowerCase();

    static {
        // Static initializers run in textual order, so this runs after the explicit null
        // assignments above; moving the block above those declarations would reset the join points
        // to null.
        initJoinPoints();
    }

    /**
     * Reads the EMUI API level property through the aspect and parses it as an int. Every
     * exception, including a missing class or an empty or non-numeric value ("" throws
     * NumberFormatException), is swallowed and yields 0. The context is unused.
     */
    public static int getEmuiApiLevel(Context context) {
        int level = 0;
        try {
            Class cls = Class.forName("android.os.SystemProperties");
            Method declaredMethod = cls.getDeclaredMethod("get", new Class[]{String.class});
            Object[] args = new Object[]{"ro.build.hw_emui_api_level"};
            JoinPoint joinPoint = Factory.makeJP(sysPropGetIntJoinPoint, (Object) null, declaredMethod, cls, args);
            MethodCallAspect aspect = MethodCallAspect.aspectOf();
            Object[] closureState = new Object[4];
            closureState[0] = declaredMethod;
            // get is static, so Method.invoke ignores this target; cls is passed as the target
            // only so the JoinPoint and closure carry it.
            closureState[1] = cls;
            closureState[2] = args;
            closureState[3] = joinPoint;
            level = Integer.parseInt((String) aspect.aroundInvoke(new OpsInvokeAdvice(closureState).linkClosureAndJoinPoint(16)));
        } catch (Exception e) {
        }
        return level;
    }

    /**
     * Looks the name up in this app's own package; Resources.getIdentifier returns 0 when no such
     * resource exists.
     */
    public static int getResourceId(Context context, String name, String defType) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    /**
     * Returns null when the package is not installed or its icon is not a BitmapDrawable; the
     * resulting ClassCastException is caught with everything else.
     */
    public static Bitmap getAppIcon(Context context, String packageName) {
        Bitmap bitmap = null;
        try {
            bitmap = ((BitmapDrawable) context.getPackageManager().getApplicationIcon(packageName)).getBitmap();
            return bitmap;
        } catch (Throwable th) {
            return bitmap;
        }
    }


    /**
     * Returns (packageName, class name) of the first matching activity only, or null when nothing
     * matches.
     */
    public static Pair<String, String> resolveActivity(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 131072);
        if (queryIntentActivities == null || queryIntentActivities.size() == 0) {
            return null;
        }
        ResolveInfo resolveInfo = queryIntentActivities.get(0);
        return new Pair<>(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
    }

    /**
     * Calls SystemProperties.get(key, defaultValue) reflectively through the aspect. On a
     * reflection failure it logs and returns null, not defaultValue, so callers must handle null.
     */
    private static String getSystemProperty(String key, String defaultValue) {
        JoinPoint joinPoint;
        try {
            // keeps the checked exceptions of the woven Method.invoke call declared
            if (false) {
                throw (IllegalAccessException) null;
            }
            if (false) {
                throw (InvocationTargetException) null;
            }
            Class cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getMethod("get", new Class[]{String.class, String.class});
            Object[] args = new Object[]{key, defaultValue};
            joinPoint = Factory.makeJP(sysPropGetJoinPoint, (Object) null, method, cls, args);
            MethodCallAspect aspect = MethodCallAspect.aspectOf();
            Object[] closureState = new Object[4];
            closureState[0] = method;
            closureState[1] = cls;
            closureState[2] = args;
            closureState[3] = joinPoint;
            return (String) aspect.aroundInvoke(new MethodInvokeAdvice(closureState).linkClosureAndJoinPoint(16));
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            PushUtil.getLogger().debug("getSysProperty", (Throwable) e);
        }
        return null;
    }

    /**
     * Builds four static parts, each describing a call join point with its signature: three for
     * Method.invoke(Object, Object[]) and one for Runtime.exec(String).
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("OSUtil.java", OsUtil.class);
        sysPropGetJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 113);
        sysPropGetIntJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 137);
        opCheckJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 204);
        execJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "exec", "java.lang.Runtime", "java.lang.String", "command", "java.io.IOException", "java.lang.Process"), 357);
    }

    /**
     * Final step of the exec chain: Runtime.exec(String) splits the command on whitespace and
     * starts the process.
     */
    static final Process execCommand(Runtime runtime, String command, JoinPoint joinPoint) throws IOException {
        return runtime.exec(command);
    }

    /**
     * Reached from ExecProcessAdvice. The full chain is isProcessRunning, aroundExec,
     * ExecProcessAdvice.run, this method, aroundExecProceed, ExecCommandAdvice.run, then
     * execCommand.
     */
    static final Process execCommandProcess(Runtime runtime, String command, JoinPoint joinPoint) {
        return (Process) MethodCallAspect.aspectOf().aroundExecProceed(new ExecCommandAdvice(new Object[]{runtime, command, joinPoint}).linkClosureAndJoinPoint(16));
    }

    /**
     * Probes by calling buildConnection with null arguments. Any Throwable, including linkage
     * errors when the class cannot load, means unsupported, and the message is logged.
     */
    public static boolean isHubbleSupported() {
        boolean supported = true;
        try {
            Hubble.buildConnection(null, null, new String[0]);
        } catch (Throwable th) {
            supported = false;
            PushUtil.getLogger().e("isHubbleSupport=false" + th.getMessage());
        }
        return supported;
    }

    /**
     * Substring match against the process names of up to 200 running services, so "com.a" also
     * matches "com.a:push". Services with a null process are skipped.
     */
    public static boolean isServiceRunning(Context context, String processName) {
        boolean running = false;
        for (ActivityManager.RunningServiceInfo runningServiceInfo : ((ActivityManager) context.getSystemService("activity")).getRunningServices(200)) {
            if (runningServiceInfo.process != null) {
                if (runningServiceInfo.process.contains(processName)) {
                    running = true;
                    break;
                }
            }
        }
        return running;
    }

    /**
     * Runs four checks in order, services, app processes, tasks and then a shell process lookup,
     * and stops at the first one that finds the package.
     */
    public static boolean isAppRunning(Context context, String packageName) {
        boolean isServiceRunning = isServiceRunning(context, packageName);
        if (!isServiceRunning) {
            isServiceRunning = isProcessRunningByName(context, packageName);
        }
        if (!isServiceRunning) {
            isServiceRunning = isTaskRunning(context, packageName);
        }
        return !isServiceRunning ? isProcessRunning(packageName) : isServiceRunning;
    }

    /**
     * An empty default and a null from a failed lookup both fail the isEmpty test and give false.
     * Otherwise it checks, ignoring case, whether the display id contains "flyme".
     */
    public static boolean isFlyme() {
        String sysProp = getSystemProperty("ro.build.display.id", "");
        return !TextUtils.isEmpty(sysProp) ? sysProp.toLowerCase().contains("flyme") : false;
    }

    /**
     * These three Fields are filled lazily by setFlymeNotificationBitmap and shared across calls
     * without synchronization.
     */
    private static Field internalAppField;
    private static Field notificationBitmapIconField;
    private static Field flymeNotificationField;

    /**
     * Reads the extension object held in the Notification's mFlymeNotification field, sets its
     * internalApp to 1 and, when bitmap is non-null, its notificationBitmapIcon. On builds without
     * these fields or classes the exception is logged and the notification is left as it was.
     */
    public static void setFlymeNotificationBitmap(Notification notification, Bitmap bitmap) {
        try {
            if (flymeNotificationField == null) {
                flymeNotificationField = Notification.class.getDeclaredField("mFlymeNotification");
            }
            // The two extension fields are loaded together, and only when internalAppField is
            // still null.
            if (internalAppField == null) {
                Class cls = Class.forName("android.app.NotificationExt");
                internalAppField = cls.getDeclaredField("internalApp");
                internalAppField.setAccessible(true);
                notificationBitmapIconField = cls.getDeclaredField("notificationBitmapIcon");
                notificationBitmapIconField.setAccessible(true);
            }
            Object flymeNotification = flymeNotificationField.get(notification);
            internalAppField.set(flymeNotification, Integer.valueOf(1));
            if (bitmap != null) {
                notificationBitmapIconField.set(flymeNotification, bitmap);
            }
        } catch (Exception e) {
            PushUtil.getLogger().debug("flymeNotification", (Throwable) e);
        }
    }

    /**
     * Returns 0 only when notifications can show and the config flag equals 1; for example,
     * enabled notifications with a flag of 0 give 1.
     */
    public static int getNotificationStatus(final Context context) {
        return (canShowNotification(context) && PushConfig.getInstance().getShowNewNotification() == 1) ? 0 : 1;
    }

    /**
     * Empty names return false. From API 24 it runs "pidof <full name>", and any non-empty first
     * line counts as running. Before that it runs ps filtered by the last 15 characters, for
     * example "com.example.push" becomes "ps om.example.push", and then scans the output lines for
     * the full name. Failures are logged and give false.
     */
    public static boolean isProcessRunning(final String processName) {
        if (TextUtils.isEmpty(processName)) {
            return false;
        }
        // ps only matches the last 15 characters of a process name
        String command = "ps "
                + processName.substring(Math.max(0, processName.length() -15), processName.length());
        boolean usePidof = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N;
        if (usePidof) {
            command = "pidof " + processName;
        }
        boolean running = false;
        BufferedSource source = null;
        Process process = null;
        try {
            Runtime runtime = Runtime.getRuntime();
            JoinPoint joinPoint = Factory.makeJP(execJoinPoint, (Object) null, runtime, command);
            // The exec goes through the aspect chain described at execCommandProcess, not straight
            // to Runtime.exec.
            process = (Process) MethodCallAspect.aspectOf().aroundExec(new ExecProcessAdvice(new Object[]{runtime, command, joinPoint}).linkClosureAndJoinPoint(16));
            source = Okio.buffer(Okio.source(process.getInputStream()));
            String line = source.readUtf8Line();
            if (!TextUtils.isEmpty(line)) {
                if (usePidof) {
                    running = true;
                } else {
                    // Stops at the first line containing the full name or at the end of the
                    // output.
                    while (line != null && !running) {
                        running = line.contains(processName);
                        line = source.readUtf8Line();
                    }
                }
            }
        } catch (Exception e) {
            PushUtil.getLogger().debug("process running", (Throwable) e);
        } finally {
            // Runs on both success and failure, so the child process is always destroyed and the
            // reader closed.
            if (process != null) {
                process.destroy();
            }
            if (source != null) {
                try {
                    source.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return running;
    }

    /**
     * Has three paths. From API 24 it asks NotificationManager, and a Throwable counts as enabled.
     * Below API 19 it always returns true. Between them it calls AppOpsManager.checkOpNoThrow for
     * the notification op reflectively through the aspect, and treats mode 0 (MODE_ALLOWED) as
     * enabled.
     */
    public static boolean canShowNotification(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            try {
                return notificationManager.areNotificationsEnabled();
            } catch (Throwable th) {
                return true;
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        } else {
            AppOpsManager appOpsManager = (AppOpsManager) context
                    .getSystemService("appops");
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            String packageName = context.getApplicationContext()
                    .getPackageName();
            int uid = applicationInfo.uid;
            try {
                // keeps the checked exception of the woven Method.invoke call declared
                if (false) {
                    throw (InvocationTargetException) null;
                }
                Class cls = Class.forName(AppOpsManager.class.getName());
                Method method = cls.getMethod("checkOpNoThrow", new Class[] {
                        Integer.TYPE, Integer.TYPE, String.class });
                Field declaredField = cls
                        .getDeclaredField("OP_POST_NOTIFICATION");
                // OP_POST_NOTIFICATION is static, so Field.get ignores its argument here.
                int intValue = ((Integer) declaredField.get(Integer.class))
                        .intValue();
                Object[] args = new Object[] { Integer.valueOf(intValue),
                        Integer.valueOf(uid), packageName };
                JoinPoint joinPoint = Factory.makeJP(opCheckJoinPoint,
                        (Object) null, method, appOpsManager, args);
                MethodCallAspect aspect = MethodCallAspect.aspectOf();
                Object[] closureState = new Object[4];
                closureState[0] = method;
                closureState[1] = appOpsManager;
                closureState[2] = args;
                closureState[3] = joinPoint;
                if (((Integer) aspect
                        .aroundInvoke(new NoThrowInvokeAdvice(closureState).linkClosureAndJoinPoint(16)))
                        .intValue() == 0) {
                    return true;
                }
                return false;
            } catch (ClassNotFoundException e) {
                return true;
            } catch (NoSuchMethodException e) {
                return true;
            } catch (NoSuchFieldException e) {
                return true;
            } catch (InvocationTargetException e) {
                return true;
            } catch (IllegalAccessException e) {
                return true;
            } catch (RuntimeException e) {
                return true;
            }
        }
    }

    /**
     * Substring match over the running app processes; a null or empty list gives false, and
     * entries with a null processName are skipped.
     */
    public static boolean isProcessRunningByName(Context context, String processName) {
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) context
                .getSystemService("activity")).getRunningAppProcesses();
        if (runningAppProcesses == null || runningAppProcesses.size() == 0) {
            return false;
        }
        Iterator it = runningAppProcesses.iterator();
        while (it.hasNext()) {
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = (ActivityManager.RunningAppProcessInfo) it
                    .next();
            if (runningAppProcessInfo.processName != null) {
                if (runningAppProcessInfo.processName.contains(processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Exact package-name equality against the base activity of up to 100 running tasks, unlike the
     * substring matches in the other checks.
     */
    public static boolean isTaskRunning(Context context, String packageName) {
        List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context
                .getSystemService("activity")).getRunningTasks(100);
        if (runningTasks == null || runningTasks.size() == 0) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTasks) {
            if (runningTaskInfo.baseActivity.getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 when com.huawei.hwid is not installed, because the lookup exception is caught.
     */
    public static int getHuaweiIdVersionCode(Context context) {
        int i = 0;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.huawei.hwid", 0);
            if (packageInfo != null) {
                i = packageInfo.versionCode;
            }
        } catch (Throwable th) {
        }
        return i;
    }

    /**
     * Returns 0 when com.xiaomi.xmsf is not installed, because the lookup exception is caught.
     */
    public static int getXiaomiXmsfVersionCode(Context context) {
        int i = 0;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.xiaomi.xmsf", 0);
            if (packageInfo != null) {
                i = packageInfo.versionCode;
            }
        } catch (Throwable th) {
        }
        return i;
    }



    /**
     * Returns Build.DISPLAY, or "" if reading it throws; the context is unused.
     */
    public static String getBuildDisplay(Context context) {
        String display = "";
        try {
            display = Build.DISPLAY;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return display;

    }

    /**
     * Records a token as an empty file at /sdcard/.push/.thor_history/<package>/<reversed token>;
     * for example "abc123" becomes the file "321cba". A null context or empty token does nothing,
     * an existing file is left alone, and errors are logged.
     */
    public static void writeTokenToSdcard(final Context context, final String token) {
        if (context != null) {
            if (!TextUtils.isEmpty(token)) {
                String path =
                        "/sdcard/.push/.thor_history" + java.io.File.separator + context
                                .getPackageName();
                // tokens are stored as empty files named by the reversed token
                String fileName = new StringBuilder(token).reverse().toString() + "";
                path = path + java.io.File.separator + fileName;
                try {
                    // Cutting the path at its last separator gives the per-package directory,
                    // which mkdirs creates along with any missing parents.
                    java.io.File tokenDir = new java.io.File(path.substring(0, path.lastIndexOf(java.io.File.separator)));
                    if (!tokenDir.exists()) {
                        tokenDir.mkdirs();
                    }
                    java.io.File tokenFile = new java.io.File(path);
                    if (!tokenFile.exists()) {
                        boolean createNewFile = tokenFile.createNewFile();
                        PushUtil.getLogger()
                                .debug("writeToken2SDCard result="
                                        + createNewFile);
                    }
                } catch (Throwable th) {
                    PushUtil.getLogger().e("writeToken2SDCard error"
                            + th.getClass().getName() + " " + th.getMessage());
                }
            }
        }
    }

    /**
     * Deletes each token's reversed-name file when present. The try wraps the whole loop, so the
     * first failure, such as a null token making StringBuilder throw, skips every remaining token.
     */
    public static void deleteTokensFromSdcard(final Context context, final List<String> len) {
        if (context != null) {
            if (len == null || len.size() == 0) {
                return;
            }
            try {
                for (String token : len) {
                    String fileName = new StringBuilder(token).reverse().toString() + "";
                    String path =
                            "/sdcard/.push/.thor_history" + java.io.File.separator + context
                                    .getPackageName() + java.io.File.separator + fileName;
                    java.io.File file = new java.io.File(path);
                    if (file.exists()) {
                        boolean delete = file.delete();
                        PushUtil.getLogger()
                                .debug("deleteTokenAtSDCard result="
                                        + delete + " token=" + token);
                    }
                }
            } catch (Throwable th) {
                PushUtil.getLogger().e("deleteTokenAtSDCard error"
                        + th.getClass().getName() + " " + th.getMessage());
            }
        }
    }

    /**
     * Returns null for a null context, an empty current token, or a directory that is missing,
     * unreadable or empty. Otherwise it un-reverses each file name and returns all tokens except
     * currentToken; for example, files "321cba" and "fed" with current "abc123" give ["def"]. The
     * list can be empty, and after a Throwable the partly filled list is returned.
     */
    public static List<String> readTokensFromSdcard(final Context len, final String currentToken) {
        if (len != null) {
            if (TextUtils.isEmpty(currentToken)) {
                return null;
            } else {
                List<String> linkedList = new LinkedList();
                String path =
                        "/sdcard/.push/.thor_history" + java.io.File.separator + len
                                .getPackageName();
                try {
                    java.io.File file = new java.io.File(path);
                    if (file.exists()) {
                        String[] list = file.list();
                        if (list != null) {
                            if (list.length == 0) {
                                return null;
                            } else {
                                int length = list.length;
                                for (int i = 0; i < length; i++) {
                                    String token = new StringBuilder(list[i]).reverse().toString() + "";
                                    if (!currentToken.equals(token)) {
                                        linkedList.add(token);
                                    }
                                }
                                return linkedList;
                            }
                        }
                    }
                    return null;
                } catch (Throwable th) {
                    PushUtil.getLogger().e("readTokenAtSDCard error"
                            + th.getClass().getName() + " " + th.getMessage());
                }
                return linkedList;
            }
        }
        return null;
    }

    /**
     * Builds an ACTION_VIEW intent limited to pkg and carrying the parsed URI, then returns the
     * first matching activity or null.
     */
    public static Pair<String, String> resolveViewActivity(Context context, String pkg,
            String uriStr) {
        Uri uri = Uri.parse(uriStr);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(pkg);
        intent.setData(uri);
        return resolveActivity(context, intent);
    }

    /**
     * Returns (packageName, class name) of the first matching service only, or null when nothing
     * matches.
     */
    public static Pair<String, String> resolveService(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> queryIntentServices = packageManager.queryIntentServices(intent, 131072);
        if (queryIntentServices == null || queryIntentServices.size() == 0) {
            return null;
        }
        ResolveInfo resolveInfo = queryIntentServices.get(0);
        return new Pair<>(resolveInfo.serviceInfo.packageName,
                resolveInfo.serviceInfo.name);
    }

    /**
     * Adding CATEGORY_DEFAULT means only activities whose intent filters declare that category can
     * match this custom action within the package.
     */
    public static Pair<String, String> resolveLightPushActivity(Context context, String packageName) {
        Intent intent = new Intent("action.send.light.push");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(packageName);
        return resolveActivity(context, intent);
    }
}
