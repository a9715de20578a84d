/*
 * Collects helpers for the download module: storage-permission checks and requests, size and
 * remaining-time formatting, APK file naming and lookup, package queries, and intents that
 * install, uninstall or open apps. mContext is set by init and returned by getContext, while the
 * other methods take a Context argument instead. installApp lifts StrictMode's file-URI check
 * through AspectManager's around advice. It builds a join point from the static part that
 * preClinit prepares and passes UtilsInvokeClosure, which calls back into invokeAroundBody0 for
 * the reflective invoke.
 */
package com.renvozo.mtcpdownload.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.renvozo.makeup.aspect.AspectManager;
import com.renvozo.mtcpdownload.R;
import com.renvozo.mtcpdownload.entity.AppInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class Utils {

    public static final String TAG = "Utils";

    /**
     * This copies DownloadLogUtils.isEnabled once, when Utils is initialized. Later setEnableLog
     * calls do not change it, so getFileName's debug line follows the logging state at class load.
     */
    private static final boolean DEBUG = DownloadLogUtils.isEnabled;
    /**
     * Always shows two decimals; for example, 1572864 bytes divided by MB formats as "1.50".
     */
    private static final DecimalFormat DF = new DecimalFormat("0.00");
    private static final long KB = 1024;
    /**
     * Equals 1024 * 1024 bytes.
     */
    private static final long MB = 1048576;
    private static final long TIME_SEC = 1000;
    private static final long TIME_MIN = 60 * TIME_SEC;
    private static final long TIME_HOUR = 60 * TIME_MIN;
    /**
     * One day is 86400000 ms. convertRemainingTime compares against these values and divides by
     * them.
     */
    private static final long TIME_DAY = 24 * TIME_HOUR;
    public static Context mContext;

    /**
     * 调用此方法授权存储卡权限
     *
     * @param activity 调用的activity
     */
    public static void applyStoragePermission(Activity activity) {
        // Below API 23 storage permissions are granted at install time, so nothing is requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE")
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE")
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.READ_EXTERNAL_STORAGE") &&
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                // The activity's onRequestPermissionsResult receives request code 1 for this
                // request.
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
            }
        }
    }

    public static long b2kb(long bytes) {
        // Integer division truncates; for example, 1536 bytes gives 1.
        return bytes / KB;
    }

    public static boolean checkApkExists(final Context context, String fileName) {
        // Looks in the download directory given by DownloadDataConfig, the same directory
        // installApp(Context, String) uses. It returns true only for an existing regular file.
        final File localFile = new File(DownloadDataConfig.getDir(context), fileName);
        return localFile.isFile() && localFile.exists();
    }

    public static String convertRemainingTime(Context context, long val) {
        if (context == null) {
            return "";
        }
        // A time of zero or less is shown as the infinite-time string.
        if (val <= 0) {
            return ResourceStrings.getString(context, R.string.dl_time_infiniti);
        }
        String timeStr;
        int unit;

        // Picks the largest unit that the value strictly exceeds and truncates the count. For
        // example, 90000 ms is over a minute but under an hour, so it shows 1 minute. Exactly
        // 60000 ms falls through to seconds and shows 60.
        if (val > TIME_DAY) {
            timeStr = ResourceStrings.getFormattedString(context, R.string.dl_time_remaining, val / (TIME_DAY) + "");
            unit = R.string.dl_time_unit_day;
        } else if (val > TIME_HOUR) {
            timeStr = ResourceStrings.getFormattedString(context, R.string.dl_time_remaining, val / (TIME_HOUR) + "");
            unit = R.string.dl_time_unit_hour;
        } else if (val > TIME_MIN) {
            timeStr = ResourceStrings.getFormattedString(context, R.string.dl_time_remaining, val / (TIME_MIN) + "");
            unit = R.string.dl_time_unit_min;
        } else {
            timeStr = ResourceStrings.getFormattedString(context, R.string.dl_time_remaining, val / (TIME_SEC) + "");
            unit = R.string.dl_time_unit_sec;
        }
        String unitStr = ResourceStrings.getString(context, unit);
        return timeStr + " " + unitStr;
    }

    public static void deleteAppInfo(File f) {
        // Missing paths and directories are left alone, and the result of delete is ignored.
        if (f.exists() && f.isFile()) {
            f.delete();
        }
    }

    /**
     * 获取PackageInfo
     */
    public static PackageInfo findPackageInfo(Context context, String pkg) {
        PackageInfo packageInfo = null;
        // Any lookup failure, such as an unknown package, yields null. isAppInstalled and
        // getVersionCode treat null as not installed.
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (Exception e) {
            DownloadLogUtils.printStackTrace(e);
        }
        return packageInfo;
    }

    public static String getApkFilePackage(Context context, File apk) {
        String packageName = null;
        PackageManager pm = context.getPackageManager();
        // Parses an APK file on disk rather than an installed package. The result is null when the
        // archive cannot be parsed.
        PackageInfo info = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_ACTIVITIES);
        if (info != null) {
            packageName = info.applicationInfo.packageName;
        }
        return packageName;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            // An empty name or a failed lookup falls back to the module's launcher icon.
            if (TextUtils.isEmpty(packageName) == false) {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
                return appInfo.loadIcon(pm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return context.getResources().getDrawable(R.mipmap.dl_ic_launcher);
    }

    public static Context getContext() {
        return mContext;
    }

    public static String getDownloadEndSize(long size) {
        // For example, 3145728 bytes gives "3.00MB".
        return (DF.format(size / (float) MB)) + "MB";
    }

    public static String getDownloadPerSize(long cur, long total) {
        // For example, cur 1048576 and total 5242880 give "1.00MB/5.00MB".
        return DF.format(cur / (float) MB) + "MB/" + DF.format(total / (float) MB) + "MB";
    }

    public static String getFileName(String url, AppInfo appInfo) {
        // Without a URL or app info, the name is the current epoch seconds plus ".apk". Two such
        // calls within the same second produce the same name.
        if (TextUtils.isEmpty(url) || appInfo == null) {
            if (DEBUG) {
                DownloadLogUtils.d(TAG, "getFileName() called with: url = [" + url + "], appInfo = [" + appInfo + "]");
            }
            return getTime() + ".apk";
        }
        return getFileName(url, appInfo.getPackageName(), appInfo.getVersionCode());
    }

    public static String getFileName(String url, String packageName, int versionCode) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(packageName)) {
            return getTime() + ".apk";
        }
        String formatPackageName = "";
        try {
            // For example, package com.a.b at version 7 gives "<url hash>_com_a_b_7.apk". The same
            // URL and version therefore map to the same file name each time. String.hashCode can
            // be negative, which puts a minus sign at the front.
            formatPackageName = packageName.replace(".", "_");
            return String.valueOf(url.hashCode()) + "_" + formatPackageName + "_" + versionCode + ".apk";
        } catch (Exception e) {
        }
        // Reached only if building the name above throws.
        return "Download_" + formatPackageName + "_" + versionCode + ".apk";
    }

    public static long getPerSectionSize(long total) {
        // Splits the total into 100, 50, 20 or 15 parts, using thresholds of 1 GB, 512 MB and 100
        // MB. For example, a 200 MB total takes 20 parts, giving 10 MB per part. A total under 15
        // bytes gives 0.
        long partSize = 1;
        if (total > 1024 * 1024 * 1024) {
            partSize = 100;
        } else if (total > 1024 * 1024 * 512) {
            partSize = 50;
        } else if (total > 100 * 1024 * 1024) {
            partSize = 20;
        } else {
            partSize = 15;
        }
        return total / partSize;
    }

    public static String getTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static int getVersionCode(Context context, String packageName) {
        PackageInfo packageInfo = findPackageInfo(context, packageName);
        if (packageInfo == null) {
            // Integer.MIN_VALUE marks a package that is not installed, so check for it before
            // comparing version codes.
            return Integer.MIN_VALUE;
        }
        return packageInfo.versionCode;
    }

    public static void init(Context context) {
        mContext = context;
    }

    @SuppressLint("ObsoleteSdkInt")
    public static void installApp(Context context, File file) {

        //android 7.0以后，Android禁止向App暴露file://路径的Uri，直接访问会报错FileUriExposedException，为了简单，关闭这一检查
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // Looks the StrictMode method up by name. If that fails, the stack is printed and
                // the install intent is still sent.
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                Object[] args = new Object[0];
                JoinPoint joinPoint = Factory.makeJP(invokeJoinPoint, null, m, null, args);
                // The closure's state order must match the casts in UtilsInvokeClosure.run:
                // method, then target, then arguments, then join point. The null target is the
                // receiver for a static method.
                AspectManager.aspectOf().aroundMethodInvoke(new UtilsInvokeClosure(new Object[]{m, null, args, joinPoint}).linkClosureAndJoinPoint(16));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // ACTION_VIEW with the APK MIME type hands the file to the system package installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Above API 24 the file is shared through a FileProvider content URI, with read permission
        // granted to the installer. At API 24 and below, the plain file URI set earlier is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //参数2:清单文件中provider节点里面的authorities ; 参数3:共享的文件,即apk包的file类
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".mtcpdl.provider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // FLAG_ACTIVITY_NEW_TASK is set on both paths because the context passed in may not be an
        // Activity.
        context.startActivity(intent);
    }

    public static void installApp(Context context, String fileName) {
        // Resolves the name against the same download directory that checkApkExists checks.
        File f = new File(DownloadDataConfig.getDir(context), fileName);
        DownloadLogUtils.d(TAG, "install apk :" + f.getPath());
        installApp(context, f);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return findPackageInfo(context, packageName) != null;
    }

    public static boolean isServiceRunning(Context context, String className) {
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for up to Integer.MAX_VALUE running services and matches the fully qualified class
        // name exactly.
        ArrayList<ActivityManager.RunningServiceInfo> runningServices = (ArrayList<ActivityManager.RunningServiceInfo>) am
                .getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo service : runningServices) {
            if (className.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("MissingPermission")
    private static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no active network or when the active network is not Wi-Fi.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    public static boolean openApp(Context context, String pkg) {
        boolean boo = false;
        // Shows the toast and returns false both when the package is missing and when it has no
        // launch intent.
        if (isAppInstalled(context, pkg)) {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(pkg);
            if (intent != null) {
                context.startActivity(intent);
                boo = true;
            }
        }
        if (!boo) {
            ToastUtils.show("手机未安装该应用");
        }
        return boo;
    }

    public static void unInstallApp(Context context, String packageName) {
        // Only opens the system uninstall prompt for the package. Whether the app is removed
        // depends on the user.
        Uri packageURI = Uri.parse("package:" + packageName);
        Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 验证是否允许一些开放权限
     */
    public static boolean verifyPermissions(Context context) {
        // Uses the same rule as applyStoragePermission: below API 23 counts as granted, and
        // otherwise both the read and write permissions must be granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        int permissionReadExternalStorage = ActivityCompat.checkSelfPermission(context,
                "android.permission.READ_EXTERNAL_STORAGE");
        int permissionWriteExternalStroage = ActivityCompat.checkSelfPermission(context,
                "android.permission.WRITE_EXTERNAL_STORAGE");
        if ((permissionReadExternalStorage != PackageManager.PERMISSION_GRANTED
                || permissionWriteExternalStroage != PackageManager.PERMISSION_GRANTED)) {
            return false;
        }
        return true;
    }

    /**
     * Performs the reflective call for UtilsInvokeClosure. The join point argument is not used
     * here.
     */
    static final Object invokeAroundBody0(Method method, Object obj, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, args);
    }

    private static JoinPoint.StaticPart invokeJoinPoint;

    /**
     * Builds the static join-point part that describes the Method.invoke call installApp makes.
     */
    private static void preClinit() {
        Factory factory = new Factory("<Unknown>", Utils.class);
        Utils.invokeJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 0);
    }

    static {
        // Placed after every static field declaration, so constants such as DF and the time units
        // are set and invokeJoinPoint is assigned before any method runs.
        Utils.preClinit();
    }
}
