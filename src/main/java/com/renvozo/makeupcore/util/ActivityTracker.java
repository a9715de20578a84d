/*
 * Works out the screen notch height in pixels so that views can be moved below it, and lets a
 * window draw into the notch area. getNotchHeight chooses a probe by device brand, runs it once,
 * and caches the result in the static notchHeight and notchStateResolved fields. On Pie and later,
 * captureSafeInsetTop can fill the same fields from the platform DisplayCutout. The vendor probes
 * reach platform classes by reflection. Each reflective call is wrapped in a join point and an
 * AroundClosure subclass and handed to AspectManager, and the closure's run calls back into the
 * matching static load or invoke method below. The margin and padding helpers read the cached
 * height.
 */
package com.renvozo.makeupcore.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.makeup.aspect.AspectManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ActivityTracker {

    private static final String LOG_TAG = ActivityTracker.class.getSimpleName();

    /**
     * Shared cache written by both getNotchHeight and the attach callback in captureSafeInsetTop,
     * so whichever writes last decides the value that later callers see.
     */
    private static int notchHeight = 0; //刘海高度
    /**
     * Once true, getNotchHeight returns the cached notchHeight without probing again. The field is
     * public, so a caller can set it back to false to force a fresh probe.
     */
    public static boolean notchStateResolved = false;
    /**
     * Set only inside the attach callback, so calls to captureSafeInsetTop made before the first
     * attach each register their own listener. Calls made after a capture return at once.
     */
    private static boolean cutoutCaptured = false;

    //切面织入所需的静态连接点
    private static JoinPoint.StaticPart huaweiHasNotchLoadPart;
    private static JoinPoint.StaticPart huaweiHasNotchInvokePart;
    private static JoinPoint.StaticPart huaweiNotchSizeLoadPart;
    private static JoinPoint.StaticPart huaweiNotchSizeInvokePart;
    private static JoinPoint.StaticPart vivoFeatureInvokePart;
    private static JoinPoint.StaticPart meituNotchInstanceInvokePart;
    private static JoinPoint.StaticPart meituCutOutScreenInvokePart;
    private static JoinPoint.StaticPart meituHeightInstanceInvokePart;
    private static JoinPoint.StaticPart meituShortSideInvokePart;
    private static JoinPoint.StaticPart systemPropertyInvokePart;
    private static JoinPoint.StaticPart smartisanFeatureInvokePart;

    static {
        // Runs before any static method of the class, so every StaticPart field is set before a
        // probe passes it to Factory.makeJP.
        initJoinPoints();
    }

    /**
     * Returns the notch height in pixels, or 0 when there is no notch, the device is older than
     * Oreo, the context is null, or no probe matches.
     */
    public static int getNotchHeight(Context context) {
        // This check comes before the cache check, so a pre-Oreo device gets 0 even if
        // captureSafeInsetTop or a caller has stored a value.
        if (isBeforeOreo()) {
            return 0;
        }

        if (context == null) {
            return 0;
        }
        if (notchStateResolved) {
            return notchHeight;
        }

        // Reset first so that a brand with no match, or a probe that returns false, leaves 0.
        // Brands are tested in order and the first branch whose brand and probe both pass wins. A
        // matching brand whose probe says no does not fall through to a useful branch, because the
        // later branches test other brands.
        notchHeight = 0;
        //华为
        if ((isManufacturer("HUAWEI") || isManufacturer("HONOR")) && hasHuaweiNotch(context)) {
            notchHeight = getHuaweiNotchSize(context);
            //oppo
        } else if (isManufacturer("OPPO") && hasOppoNotch(context)) {
            notchHeight = getOppoNotchHeight(context);
            //vivo
        } else if (isManufacturer("VIVO") && hasVivoNotch()) {
            notchHeight = getVivoNotchHeight(context);
            //meitu
        } else if (isManufacturer("MEITU") && hasMeituNotch(context)) {
            notchHeight = getMeituNotchHeight(context);
            //小米
        } else if (isManufacturer("XIAOMI") && hasMiuiNotch(context)) {
            notchHeight = getNotchHeightDimen(context);
            //锤子
        } else if (isManufacturer("SMARTISAN") && hasSmartisanNotch()) {
            // Smartisan has no size query here, so the status bar height is used as the notch
            // height.
            notchHeight = getStatusBarHeight(context);
        }

        // Marked resolved even when the result is 0, so devices without a notch are not probed
        // again on every call.
        notchStateResolved = true;

        return notchHeight;
    }


    /**
     * Does nothing before Pie or after one capture. Otherwise it registers a one-shot listener,
     * because root window insets are only available once the decor view is attached to a window.
     */
    public static void captureSafeInsetTop(final Activity act) {
        if (isBeforePie()) {
            return;
        }

        if (cutoutCaptured) {
            return;
        }

        //Android P上.
        View decor = act.getWindow().getDecorView();
        final View decorView = decor;
        decorView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing the listener first makes each registration read the insets once, even
                // if the view is attached again later.
                decorView.removeOnAttachStateChangeListener(this);
                WindowInsets insets = decorView.getRootWindowInsets();
                DisplayCutout cutout = insets.getDisplayCutout();
                // When there is no cutout, notchHeight keeps whatever it held before, but the
                // state is still marked resolved and captured.
                if (cutout != null) {
                    notchHeight = cutout.getSafeInsetTop();
                }
                notchStateResolved = true;
                cutoutCaptured = true;
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }


    //默认将view向下移一个刘海高度
    public static void addTopMarginForNotch(View view) {
        // The layout params must be a ViewGroup.MarginLayoutParams, or the cast below throws
        // ClassCastException. The height is added to the current margin, so a margin of 16 with a
        // notch of 80 becomes 96, and calling this twice adds the notch twice.
        int notchHeight = ActivityTracker.getNotchHeight(view.getContext());
        if (notchHeight <= 0) {
            return;
        }
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin += notchHeight;
    }

    /***
     * 给view增加一个刘海高度的顶部内边距
     **/
    public static void addTopPaddingForNotch(View view) {
        // Adds the notch height to the existing top padding and keeps the other three sides. For
        // example, a top padding of 10 with a notch of 80 becomes 90, and repeated calls keep
        // adding.
        int notchHeight = ActivityTracker.getNotchHeight(view.getContext());
        if (notchHeight <= 0) {
            return;
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + notchHeight, view.getPaddingRight(), view.getPaddingBottom());
    }


    /**
     * Pie之后，设置Activity要布局到刘海区
     **/
    public static void enableLayoutInCutout(final Window window) {
        if (isBeforePie()) {
            return;
        }
        if (window == null) {
            return;
        }
        // The fullscreen flags are ORed onto the current visibility bits, so any flags already set
        // on the decor view are kept.
        int ui = window.getDecorView().getSystemUiVisibility();
        ui |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        ui |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(ui);
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The short-edges mode lets window content extend into the cutout area on the short edges
        // of the screen.
        wlp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(wlp);
    }

    private static boolean isBeforeOreo() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    private static boolean isBeforePie() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
    }

    private static boolean isManufacturer(String manufacturer) {
        // Compares case-insensitively, so "HUAWEI" matches a reported brand of "Huawei". A null
        // brand makes equalsIgnoreCase return false.
        if (manufacturer.equalsIgnoreCase(DeviceUtils.getDeviceBrand())) {
            return true;
        }
        return false;
    }

    //通知栏高度
    private static int getStatusBarHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when the framework has no dimen with this name, and that case
        // takes the fallback branch.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            // Falls back to 24dp converted with the system display metrics, with the fraction
            // dropped by the int cast. At density 2.75 this is 24 × 2.75 = 66 pixels.
            result = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, Resources.getSystem().getDisplayMetrics());
        }

        return result;
    }

    public static int getNotchHeightDimen(Context context) {
        int notch = 0;
        // Looks up the framework dimen "notch_height". If it is missing, the status bar height is
        // used instead, so this method never returns 0 unless both lookups give 0.
        int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
        if (resourceId > 0) {
            notch = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            notch = getStatusBarHeight(context);
        }

        return notch;
    }


    /**
     * 通过反射读取系统属性的int值
     */
    public static int getSystemPropertyInt(String key, int defaultValue) {

        // defaultValue is what the caller gets back whenever class lookup, method lookup, or the
        // wrapped invocation throws.
        int value = defaultValue;
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("getInt", String.class, int.class);
            Object[] invokeArgs = new Object[]{key, defaultValue};
            JoinPoint joinPoint = Factory.makeJP(systemPropertyInvokePart, null, get, null, invokeArgs);
            // The result of the advised SystemProperties.getInt call is unboxed from Integer. The
            // method, a null target (it is static), the arguments and the join point are stored in
            // that order, which is the order SystemPropertyIntClosure.run unpacks them in.
            value = (Integer) AspectManager.aspectOf().aroundMethodInvoke(new SystemPropertyIntClosure(new Object[]{get, null, invokeArgs, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            Log.e(LOG_TAG, "Xiaomi Platform error: " + e.toString());
        }
        return value;

    }

    private static boolean hasMiuiNotch(Context context) {
        // A notch is reported only when the property reads exactly 1. Any other value, and any
        // failure (which returns the default 0), count as no notch.
        return getSystemPropertyInt("ro.miui.notch", 0) == 1;
    }

    private static boolean hasSmartisanNotch() {
        boolean ret = false;
        try {
            // The feature argument 1 is passed as given. The result is false unless the advised
            // isFeatureSupport call returns true without throwing.
            Method get = Class.forName("smartisanos.api.DisplayUtilsSmt").getMethod("isFeatureSupport", int.class);
            if (null != get) {
                Object[] invokeArgs = new Object[]{1};
                JoinPoint joinPoint = Factory.makeJP(smartisanFeatureInvokePart, null, get, null, invokeArgs);
                ret = (boolean) AspectManager.aspectOf().aroundMethodInvoke(new SmartisanFeatureClosure(new Object[]{get, null, invokeArgs, joinPoint}).linkClosureAndJoinPoint(16));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "Smartisan hasNotchInScreen Exception");
        }

        return ret;
    }

    private static boolean hasVivoNotch() {
        boolean ret = false;
        try {
            // The feature argument 0x00000020 is passed as given to FtFeature.isFeatureSupport
            // through the advised invoke. Any exception leaves the result false.
            Method get = Class.forName("android.util.FtFeature").getMethod("isFeatureSupport", int.class);
            if (null != get) {
                Object[] invokeArgs = new Object[]{0x00000020};
                JoinPoint joinPoint = Factory.makeJP(vivoFeatureInvokePart, null, get, null, invokeArgs);
                ret = (boolean) AspectManager.aspectOf().aroundMethodInvoke(new VivoFeatureClosure(new Object[]{get, null, invokeArgs, joinPoint}).linkClosureAndJoinPoint(16));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "Vivo hasNotchInScreen Exception");
        }

        return ret;
    }

    private static boolean hasOppoNotch(Context context) {
        try {
            // OPPO declares the notch as a PackageManager system feature. An exception here is
            // logged and treated as no notch.
            return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            Log.e(LOG_TAG, "Oppo isOppoNotch :" + e.getMessage());
        }
        return false;
    }

    private static boolean hasHuaweiNotch(Context context) {
        try {
            //类加载经切面转发，编译器看不到ClassNotFoundException，保留此分支以便捕获
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // The HwNotchSizeUtil class is loaded through the context's class loader by way of
            // aroundLoadClass. NotchClassLoadClosure calls loadHuaweiNotchClass when the advice
            // proceeds.
            ClassLoader cl = context.getClassLoader();
            JoinPoint loadJoinPoint = Factory.makeJP(huaweiHasNotchLoadPart, null, cl, "com.huawei.android.util.HwNotchSizeUtil");
            Class HwNotchSizeUtil = (Class) AspectManager.aspectOf().aroundLoadClass(new NotchClassLoadClosure(new Object[]{cl, "com.huawei.android.util.HwNotchSizeUtil", loadJoinPoint}).linkClosureAndJoinPoint(16));
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            Object[] invokeArgs = new Object[0];
            JoinPoint invokeJoinPoint = Factory.makeJP(huaweiHasNotchInvokePart, null, get, HwNotchSizeUtil, invokeArgs);

            // The Class object is passed as the target. Method.invoke ignores the target for
            // static methods. The Boolean result is unboxed, and any failure ends in one of the
            // catches and returns false.
            return (boolean) AspectManager.aspectOf().aroundMethodInvoke(new HuaweiHasNotchClosure(new Object[]{get, HwNotchSizeUtil, invokeArgs, invokeJoinPoint}).linkClosureAndJoinPoint(16));
        } catch (ClassNotFoundException e) {
            Log.e(LOG_TAG, "Huawei hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(LOG_TAG, "Huawei  hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e(LOG_TAG, "Huawei hasNotchInScreen Exception");
        } catch (Throwable e) {
            //其他错误同样视为没有刘海
        }
        return false;
    }

    private static int getHuaweiNotchSize(Context context) {
        // The default array {0, 0} means that any failure, including a lookup that throws, makes
        // the method return 0.
        int[] ret = new int[]{0, 0};
        try {
            //类加载经切面转发，编译器看不到ClassNotFoundException，保留此分支以便捕获
            if (false) {
                throw (ClassNotFoundException) null;
            }
            ClassLoader cl = context.getClassLoader();
            JoinPoint loadJoinPoint = Factory.makeJP(huaweiNotchSizeLoadPart, null, cl, "com.huawei.android.util.HwNotchSizeUtil");
            Class HwNotchSizeUtil = (Class) AspectManager.aspectOf().aroundLoadClass(new NotchSizeClassLoadClosure(new Object[]{cl, "com.huawei.android.util.HwNotchSizeUtil", loadJoinPoint}).linkClosureAndJoinPoint(16));
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            Object[] invokeArgs = new Object[0];
            JoinPoint invokeJoinPoint = Factory.makeJP(huaweiNotchSizeInvokePart, null, get, HwNotchSizeUtil, invokeArgs);

            // The advised getNotchSize call must return an int array, which replaces the default
            // only when the call succeeds.
            ret = (int[]) AspectManager.aspectOf().aroundMethodInvoke(new NotchSizeInvokeClosure(new Object[]{get, HwNotchSizeUtil, invokeArgs, invokeJoinPoint}).linkClosureAndJoinPoint(16));
        } catch (ClassNotFoundException e) {
            Log.e(LOG_TAG, "getHuaweiNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(LOG_TAG, "getHuaweiNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e(LOG_TAG, "getHuaweiNotchSize Exception");
        } finally {
            // Returns the second element of the array. Because the return is inside finally, it
            // also discards any throwable that the catches above do not handle.
            return ret[1];
        }
    }

    private static int getOppoNotchHeight(Context context) {
        // OPPO and vivo expose no size query here, so their notch height is taken to be the status
        // bar height.
        return getStatusBarHeight(context);
    }

    private static int getVivoNotchHeight(Context context) {
        return getStatusBarHeight(context);
    }


    private static boolean hasMeituNotch(Context context) {

        try {
            // Calls CutOutUtils.getInstance(context) as a static call with a null target.
            // isCutOutScreen is then invoked on the returned instance, and each call goes through
            // the advice with its own join point.
            Class cutClass = Class.forName("com.renvozo.mobile.cutout.CutOutUtils");//CutOutUtils.java
            Method get = cutClass.getMethod("getInstance", Context.class);
            get.setAccessible(true);
            Object[] instanceArgs = new Object[]{context};
            JoinPoint instanceJoinPoint = Factory.makeJP(meituNotchInstanceInvokePart, null, get, null, instanceArgs);
            Object obj = AspectManager.aspectOf().aroundMethodInvoke(new CutOutGetInstanceClosure(new Object[]{get, null, instanceArgs, instanceJoinPoint}).linkClosureAndJoinPoint(16));
            Method isCutOut = cutClass.getMethod("isCutOutScreen");
            isCutOut.setAccessible(true);
            Object[] isCutOutArgs = new Object[]{};
            JoinPoint isCutOutJoinPoint = Factory.makeJP(meituCutOutScreenInvokePart, null, isCutOut, obj, isCutOutArgs);
            // The advised result is unboxed to boolean. A null or non-Boolean result throws, ends
            // in a catch, and gives false.
            return (boolean) AspectManager.aspectOf().aroundMethodInvoke(new CutOutScreenClosure(new Object[]{isCutOut, obj, isCutOutArgs, isCutOutJoinPoint}).linkClosureAndJoinPoint(16));
        } catch (ClassNotFoundException e) {
            Log.e(LOG_TAG, "Meitu hasNotchInScreen ClassNotFoundException: " + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.e(LOG_TAG, "Meitu  hasNotchInScreen NoSuchMethodException: " + e.getMessage());
        } catch (Exception e) {
            Log.e(LOG_TAG, "Meitu hasNotchInScreen Exception: " + e.getMessage());
        } catch (Throwable e) {
            //其他错误同样视为没有刘海
        }
        return false;
    }


    private static int getMeituNotchHeight(Context context) {
        try {
            Class cutClass = Class.forName("com.renvozo.mobile.cutout.CutOutUtils");//CutOutUtils.java
            Method get = cutClass.getMethod("getInstance", Context.class);
            get.setAccessible(true);
            Object[] instanceArgs = new Object[]{context};
            JoinPoint instanceJoinPoint = Factory.makeJP(meituHeightInstanceInvokePart, null, get, null, instanceArgs);
            // Fetches the CutOutUtils instance again through a separate join point and closure
            // from the ones hasMeituNotch uses, then reads getCutOutShortSide on that instance.
            Object obj = AspectManager.aspectOf().aroundMethodInvoke(new CutOutGetInstanceHeightClosure(new Object[]{get, null, instanceArgs, instanceJoinPoint}).linkClosureAndJoinPoint(16));
            Method getCutOutShortSie = cutClass.getMethod("getCutOutShortSide");
            getCutOutShortSie.setAccessible(true);
            Object[] shortSideArgs = new Object[]{};
            JoinPoint shortSideJoinPoint = Factory.makeJP(meituShortSideInvokePart, null, getCutOutShortSie, obj, shortSideArgs);

            // The Integer result is unboxed as the notch height. Any failure ends in the catches
            // and returns 0.
            return (int) AspectManager.aspectOf().aroundMethodInvoke(new CutOutShortSideClosure(new Object[]{getCutOutShortSie, obj, shortSideArgs, shortSideJoinPoint}).linkClosureAndJoinPoint(16));
        } catch (ClassNotFoundException e) {
            Log.e(LOG_TAG, "getMeituNoTchHeight ClassNotFoundException: " + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.e(LOG_TAG, "getMeituNoTchHeight NoSuchMethodException: " + e.getMessage());
        } catch (Exception e) {
            Log.e(LOG_TAG, "getMeituNoTchHeight Exception: " + e.getMessage());
        } catch (Throwable e) {
            //其他错误同样视为高度为0
        }
        return 0;
    }

    //以下为切面闭包回调的原始调用
    static final Class loadHuaweiNotchClass(ClassLoader classLoader, String name, JoinPoint joinPoint) throws ClassNotFoundException {
        return classLoader.loadClass(name);
    }

    static final Class loadHuaweiNotchSizeClass(ClassLoader classLoader, String name, JoinPoint joinPoint) throws ClassNotFoundException {
        return classLoader.loadClass(name);
    }

    static final Object invokeHuaweiHasNotch(Method method, Object target, Object[] args, JoinPoint joinPoint) throws IllegalAccessException,
            InvocationTargetException {
        // Method.invoke ignores the target for static methods. The Huawei calls pass the Class
        // object here, the system property, vivo and Smartisan calls pass null, and the Meitu
        // calls pass the CutOutUtils instance.
        return method.invoke(target, args);
    }

    static final Object invokeHuaweiNotchSize(Method method, Object target, Object[] args, JoinPoint joinPoint) throws IllegalAccessException,
            InvocationTargetException {
        return method.invoke(target, args);
    }

    static final Object invokeVivoFeature(Method method, Object target, Object[] args, JoinPoint joinPoint) throws IllegalAccessException,
            InvocationTargetException {
        return method.invoke(target, args);
    }

    static final Object invokeCutOutGetInstance(Method method, Object target, Object[] args, JoinPoint joinPoint) throws IllegalAccessException,
            InvocationTargetException {
        return method.invoke(target, args);
    }

    static final Object invokeCutOutScreen(Method method, Object target, Object[] args, JoinPoint joinPoint) throws IllegalAccessException,
            InvocationTargetException {
        return method.invoke(target, args);
    }

    static final Object invokeCutOutGetInstanceHeight(Method method, Object target, Object[] args, JoinPoint joinPoint) throws IllegalAccessException,
            InvocationTargetException {
        return method.invoke(target, args);
    }

    static final Object invokeCutOutShortSide(Method method, Object target, Object[] args, JoinPoint joinPoint) throws IllegalAccessException,
            InvocationTargetException {
        return method.invoke(target, args);
    }

    static final Object invokeSystemPropertyInt(Method method, Object target, Object[] args, JoinPoint joinPoint) throws IllegalAccessException,
            InvocationTargetException {
        return method.invoke(target, args);
    }

    static final Object invokeSmartisanFeature(Method method, Object target, Object[] args, JoinPoint joinPoint) throws IllegalAccessException,
            InvocationTargetException {
        return method.invoke(target, args);
    }

    private static void initJoinPoints() {
        // The factory is bound to this class. Each makeSJP call describes a call site of kind
        // "method-call", with the signature of either ClassLoader.loadClass or Method.invoke. The
        // trailing numbers are passed to the factory as given.
        Factory factory = new Factory("NotchScreenCompat.java", ActivityTracker.class);
        huaweiHasNotchLoadPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "loadClass", "java.lang.ClassLoader", "java.lang.String", "name",
                "java.lang.ClassNotFoundException", "java.lang.Class"), 229);
        huaweiHasNotchInvokePart = factory.makeSJP("method-call",
                factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1",
                "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 231);
        smartisanFeatureInvokePart = factory.makeSJP("method-call",
                factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1",
                "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 425);
        huaweiNotchSizeLoadPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "loadClass", "java.lang.ClassLoader", "java.lang.String", "name",
                "java.lang.ClassNotFoundException", "java.lang.Class"), 253);
        huaweiNotchSizeInvokePart = factory.makeSJP("method-call",
                factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1",
                "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 255);
        vivoFeatureInvokePart = factory.makeSJP("method-call",
                factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1",
                "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 296);
        meituNotchInstanceInvokePart = factory.makeSJP("method-call",
                factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1",
                "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 317);
        meituCutOutScreenInvokePart = factory.makeSJP("method-call",
                factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1",
                "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 320);
        meituHeightInstanceInvokePart = factory.makeSJP("method-call",
                factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1",
                "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 344);
        meituShortSideInvokePart = factory.makeSJP("method-call",
                factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1",
                "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 347);
        // Every StaticPart field is assigned in this method. A new reflective probe needs its own
        // field, an assignment here, a closure class, and a static invoke method for that closure
        // to call.
        systemPropertyInvokePart = factory.makeSJP("method-call",
                factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1",
                "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 393);
    }

}
