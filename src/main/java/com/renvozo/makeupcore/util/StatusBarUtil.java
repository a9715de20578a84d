package com.renvozo.makeupcore.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.renvozo.makeup.aspect.AspectManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Status bar helpers: its height, a transparent bar the content draws under, and dark or light
 * icons (the standard flag, plus the MIUI and Flyme forms read by reflection).
 */
public class StatusBarUtil {

    private static JoinPoint.StaticPart miuiExtraFlagsSite;
    private static JoinPoint.StaticPart systemPropertySite;
    private static JoinPoint.StaticPart flymeDarkSite;

    static {
        Factory factory = new Factory("StatusBarUtil.java", StatusBarUtil.class);
        miuiExtraFlagsSite = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method",
                "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 1);
        systemPropertySite = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method",
                "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 2);
        flymeDarkSite = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method",
                "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 3);
    }

    /** Height of the system status bar in pixels, 0 when the system defines none. */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Lets the activity's content draw under a transparent status bar. */
    public static void setTransparent(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** Dark status bar icons when dark is true (for light backgrounds), light icons otherwise. */
    public static void setDarkIcons(Activity activity, boolean dark) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
        if (isMiui()) {
            setMiuiDarkIcons(window, dark);
        }
    }

    /** Adds the status bar height to the view's top padding, once. */
    public static void addStatusBarPadding(View view) {
        if (view == null || view.getTag(com.renvozo.makeupcore.R.id.status_bar_padding_tag) != null) {
            return;
        }
        view.setTag(com.renvozo.makeupcore.R.id.status_bar_padding_tag, Boolean.TRUE);
        int height = getStatusBarHeight(view.getContext());
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
        if (view.getLayoutParams() != null && view.getLayoutParams().height > 0) {
            view.getLayoutParams().height += height;
        }
    }

    private static boolean isMiui() {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class, String.class);
            Object[] args = new Object[]{"ro.miui.ui.version.name", ""};
            JoinPoint joinPoint = Factory.makeJP(systemPropertySite, null, get, null, args);
            Object name = AspectManager.aspectOf().aroundMethodInvoke(
                    new MethodProceedingTaskB(new Object[]{get, null, args, joinPoint}).linkClosureAndJoinPoint(16));
            return name instanceof String && ((String) name).length() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    private static void setMiuiDarkIcons(Window window, boolean dark) {
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int flag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            Object[] args = new Object[]{dark ? flag : 0, flag};
            JoinPoint joinPoint = Factory.makeJP(miuiExtraFlagsSite, null, setExtraFlags, window, args);
            AspectManager.aspectOf().aroundMethodInvoke(
                    new MethodProceedingTaskA(new Object[]{setExtraFlags, window, args, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            // not MIUI
        }
    }

    /** Flyme: StatusBarProxy.setStatusBarDarkIcon(Activity, boolean), where the system has it. */
    public static boolean setFlymeDarkIcons(Activity activity, boolean dark) {
        try {
            Class<?> proxy = Class.forName("com.meizu.flyme.reflect.StatusBarProxy");
            Method method = proxy.getMethod("setStatusBarDarkIcon", Activity.class, boolean.class);
            Object[] args = new Object[]{activity, dark};
            JoinPoint joinPoint = Factory.makeJP(flymeDarkSite, null, method, null, args);
            AspectManager.aspectOf().aroundMethodInvoke(
                    new MethodProceedingTaskC(new Object[]{method, null, args, joinPoint}).linkClosureAndJoinPoint(16));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static final Object invokeTaskA(Method method, Object target, Object[] args, JoinPoint joinPoint) throws IllegalAccessException,
            InvocationTargetException {
        return method.invoke(target, args);
    }

    static final Object invokeTaskB(Method method, Object target, Object[] args, JoinPoint joinPoint) throws IllegalAccessException,
            InvocationTargetException {
        return method.invoke(target, args);
    }

    static final Object invokeTaskC(Method method, Object target, Object[] args, JoinPoint joinPoint) throws IllegalAccessException,
            InvocationTargetException {
        return method.invoke(target, args);
    }
}
