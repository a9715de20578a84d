/*
 * Lets core code call static methods of the AppModule class without linking to it at compile time:
 * each router method finds its target by name on first use and keeps the Method in a shared cache.
 * A call builds its cache key, resolves the Method, packs the arguments into an Object array, and
 * builds a join point whose target is the Method and whose arguments are the null receiver and
 * that array. It then hands a closure of method, receiver, arguments and join point to
 * AspectManager's around advice and casts whatever comes back. Class initialization builds every
 * join point static part before creating the cache, so both exist before any router method can
 * run.
 */
package com.renvozo.makeupcore.modular.router;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeup.aspect.AspectManager;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.modular.extra.HomeExtra;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes calls from the core module into com.renvozo.makeup.modular.AppModule by class and method
 * name through reflection, so this class compiles without a reference to AppModule. Every call is
 * wrapped as a Method.invoke join point and handed to AspectManager's around advice. Any failure
 * is logged and turned into a neutral result: null, 0, 0f or false, or nothing for void methods.
 */
public class AppModuleRouter {
    // AppModule methods resolved by name, keyed by method name and parameter types
    private static ConcurrentHashMap<String, Method> methodCache;
    /**
     * Static parts of the Method.invoke join points; initJoinPoints assigns them during class
     * initialization, and each router method passes its own part to Factory.makeJP so the advice
     * can tell the call sites apart.
     */
    private static JoinPoint.StaticPart commonWebIntentCallSite;
    private static JoinPoint.StaticPart showUpdateDialogCallSite;
    private static JoinPoint.StaticPart unusedCallSite85;
    private static JoinPoint.StaticPart unusedCallSite109;
    private static JoinPoint.StaticPart readDeviceTokenCallSite;
    private static JoinPoint.StaticPart registerPushCallSite;
    private static JoinPoint.StaticPart unbindPushCallSite;
    private static JoinPoint.StaticPart startCommonWebViewCallSite;
    private static JoinPoint.StaticPart startMainActivityCallSite;
    private static JoinPoint.StaticPart startHomeActivityCallSite;
    private static JoinPoint.StaticPart downloadCallSite;
    private static JoinPoint.StaticPart homeSelfieBtnSizeCallSite;
    private static JoinPoint.StaticPart homeSelfieIconScaleCallSite;
    private static JoinPoint.StaticPart homeSelfieIconResCallSite;
    private static JoinPoint.StaticPart startNormalCameraCallSite;
    private static JoinPoint.StaticPart homeIntentCallSite;
    private static JoinPoint.StaticPart unusedCallSite415;
    private static JoinPoint.StaticPart unusedCallSite439;
    private static JoinPoint.StaticPart isUpdateUserCallSite;
    private static JoinPoint.StaticPart isHalloweenCallSite;
    private static JoinPoint.StaticPart showHotAdCallSite;
    private static JoinPoint.StaticPart applicationIdCallSite;

    /**
     * Returns the Intent produced by AppModule.getHomeIntent(Activity, HomeExtra). The result is
     * null when the class or method can't be found, when the call throws, or when the advice
     * itself returns null. Casting null to Intent does not throw, so a null from the advice passes
     * straight through.
     */
    public static Intent getHomeIntent(final Activity pFrom, HomeExtra pHomeExtra) {
        try {
            Method method;
            // The key is the method name followed by each parameter type's fully qualified name,
            // joined by underscores. It must be unique for each overload, because one cache serves
            // every router method.
            String params = "getHomeIntent_android.app.Activity_com.renvozo.makeupcore.modular.extra.HomeExtra";
            // ConcurrentHashMap lets threads read and write without a lock. If two threads miss at
            // the same moment, both resolve the method and the later put replaces an equivalent
            // Method.
            method = methodCache.get(params);
            if (method == null) {
                // Class.forName throws ClassNotFoundException when AppModule isn't in the app.
                // getMethod sees only public methods and throws NoSuchMethodException unless the
                // parameter classes match exactly. Both exceptions land in the catch below.
                method = Class.forName("com.renvozo.makeup.modular.AppModule").getMethod("getHomeIntent", new Class[]{Activity.class, HomeExtra.class});
                // Turns off Java access checks for later invoke calls on this Method. The cached
                // object keeps that flag for every future call.
                method.setAccessible(true);
                methodCache.put(params, method);
            }
            // The order must match the Class array passed to getMethod. A value of the wrong type
            // makes Method.invoke throw IllegalArgumentException.
            Object[] args = new Object[]{pFrom, pHomeExtra};
            // Through AspectJ's Factory, this makes a join point with no this, the Method as
            // target and (null, args) as its two arguments. Those match the Method.invoke(Object,
            // Object[]) signature recorded in the static part.
            JoinPoint joinPoint = Factory.makeJP(homeIntentCallSite, null, method, null, args);
            // The closure array holds method, receiver, arguments and join point in that order.
            // The receiver is null, so the AppModule method must be static: Method.invoke with a
            // null target on an instance method throws NullPointerException, which the catch
            // absorbs.
            return (Intent) AspectManager.getInstance().around(
                    new HomeIntentCall(new Object[]{method, null, args, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception ex) {
            // This catch handles reflection failures, exceptions thrown by AppModule and wrapped
            // by Method.invoke, and failed casts of the advice's result.
            ex.printStackTrace();
            // The Toast is shown only on the main thread. Toast.makeText throws on a thread that
            // has no prepared Looper, and from inside this catch block that throw would escape to
            // the caller.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ App ] not fount", Toast.LENGTH_LONG).show();
            }
        }
        // Reached only after an exception, so callers must handle null.
        return null;
    }

    /**
     * Returns the Intent built by AppModule.getCommonWebIntent(Context, CommonWebViewExtra). It
     * takes a plain Context rather than an Activity, and gives null on any failure.
     */
    public static Intent getCommonWebIntent(final Context context, CommonWebViewExtra commonWebViewExtra) {
        try {
            Method method;
            // Uses Context as the parameter type, so this key and the getMethod lookup below both
            // name the Context overload, not an Activity one.
            String params = "getCommonWebIntent_android.content.Context_com.renvozo.makeupcore.webview.CommonWebViewExtra";
            method = methodCache.get(params);
            if (method == null) {
                method = Class.forName("com.renvozo.makeup.modular.AppModule").getMethod("getCommonWebIntent", new Class[]{Context.class, CommonWebViewExtra.class});
                method.setAccessible(true);
                methodCache.put(params, method);
            }
            Object[] args = new Object[]{context, commonWebViewExtra};
            JoinPoint joinPoint = Factory.makeJP(commonWebIntentCallSite, null, method, null, args);
            return (Intent) AspectManager.getInstance().around(
                    new GetCommonWebIntentCall(new Object[]{method, null, args, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception ex) {
            ex.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ App ] not fount", Toast.LENGTH_LONG).show();
            }
        }
        return null;
    }

    /**
     * Returns the CommonAlertDialog that AppModule.showUpdateDialog builds for the given activity
     * and text. Callers get null on failure and must check for it before touching the dialog.
     */
    public static CommonAlertDialog showUpdateDialog(final Activity pFrom, final String pUpdateTips) {
        try {
            Method method;
            String params = "showUpdateDialog_android.app.Activity_java.lang.String";
            method = methodCache.get(params);
            if (method == null) {
                method = Class.forName("com.renvozo.makeup.modular.AppModule").getMethod("showUpdateDialog", new Class[]{Activity.class, String.class});
                method.setAccessible(true);
                methodCache.put(params, method);
            }
            Object[] args = new Object[]{pFrom, pUpdateTips};
            JoinPoint joinPoint = Factory.makeJP(showUpdateDialogCallSite, null, method, null, args);
            return (CommonAlertDialog) AspectManager.getInstance().around(
                    new ShowUpdateDialogCall(new Object[]{method, null, args, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception ex) {
            ex.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ App ] not fount", Toast.LENGTH_LONG).show();
            }
        }
        return null;
    }

    /**
     * Returns the String from AppModule.readDeviceToken(Application). A null means either a failed
     * call or a null result from AppModule; the two cases look the same to the caller.
     */
    public static String readDeviceToken(final Application pApp) {
        try {
            Method method;
            String params = "readDeviceToken_android.app.Application";
            method = methodCache.get(params);
            if (method == null) {
                method = Class.forName("com.renvozo.makeup.modular.AppModule").getMethod("readDeviceToken", new Class[]{Application.class});
                method.setAccessible(true);
                methodCache.put(params, method);
            }
            Object[] args = new Object[]{pApp};
            JoinPoint joinPoint = Factory.makeJP(readDeviceTokenCallSite, null, method, null, args);
            return (String) AspectManager.getInstance().around(
                    new ReadDeviceTokenCall(new Object[]{method, null, args, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception ex) {
            ex.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ App ] not fount", Toast.LENGTH_LONG).show();
            }
        }
        return null;
    }

    /**
     * Calls AppModule.unbindPush() and drops any result, since the return value of around is not
     * used. Failures only print the stack trace and, on the main thread, show the Toast.
     */
    public static void unbindPush() {
        try {
            Method method;
            // A method with no parameters uses its bare name as the key, so no other zero-argument
            // router method may share that name.
            String params = "unbindPush";
            method = methodCache.get(params);
            if (method == null) {
                // An empty Class array matches only the overload that has no parameters.
                method = Class.forName("com.renvozo.makeup.modular.AppModule").getMethod("unbindPush", new Class[]{});
                method.setAccessible(true);
                methodCache.put(params, method);
            }
            // Method.invoke accepts an empty array for a method that takes no arguments.
            Object[] args = new Object[]{};
            JoinPoint joinPoint = Factory.makeJP(unbindPushCallSite, null, method, null, args);
            AspectManager.getInstance().around(
                    new UnbindPushCall(new Object[]{method, null, args, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception ex) {
            ex.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ App ] not fount", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Passes pCheckDelayTime through to AppModule.registerPush(long) and ignores any result.
     */
    public static void registerPush(final long pCheckDelayTime) {
        try {
            Method method;
            String params = "registerPush_long";
            method = methodCache.get(params);
            if (method == null) {
                // long.class matches only a primitive long parameter. A registerPush(Long)
                // overload would not be found and would end in NoSuchMethodException.
                method = Class.forName("com.renvozo.makeup.modular.AppModule").getMethod("registerPush", new Class[]{long.class});
                method.setAccessible(true);
                methodCache.put(params, method);
            }
            // Autoboxing stores the value as a Long, and Method.invoke unboxes it again. For
            // example, 3000L goes in as Long 3000 and arrives as the primitive 3000.
            Object[] args = new Object[]{pCheckDelayTime};
            JoinPoint joinPoint = Factory.makeJP(registerPushCallSite, null, method, null, args);
            AspectManager.getInstance().around(
                    new RegisterPushCall(new Object[]{method, null, args, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception ex) {
            ex.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ App ] not fount", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Calls the one-argument AppModule.startMainActivity(Activity). Its key,
     * "startMainActivity_android.app.Activity", differs from the three-argument key used by
     * startHomeActivity, so each overload gets its own cache slot.
     */
    public static void startMainActivity(Activity pFrom) {
        try {
            Method method;
            String params = "startMainActivity_android.app.Activity";
            method = methodCache.get(params);
            if (method == null) {
                method = Class.forName("com.renvozo.makeup.modular.AppModule").getMethod("startMainActivity", new Class[]{Activity.class});
                method.setAccessible(true);
                methodCache.put(params, method);
            }
            Object[] args = new Object[]{pFrom};
            JoinPoint joinPoint = Factory.makeJP(startMainActivityCallSite, null, method, null, args);
            AspectManager.getInstance().around(
                    new StartMainActivityCall(new Object[]{method, null, args, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception ex) {
            ex.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ App ] not fount", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Forwards the activity, camera extra, take-mode flag and request code to
     * AppModule.startNormalCamera. Any result from the advice is discarded.
     */
    public static void startNormalCamera(Activity pFrom, CameraExtra pCameraExtra, boolean pIsTakeMode, int pRequestCode) {
        try {
            Method method;
            String params = "startNormalCamera_android.app.Activity_com.renvozo.makeupcore.modular.extra.CameraExtra_boolean_int";
            method = methodCache.get(params);
            if (method == null) {
                // boolean.class and int.class match only primitive parameters. The boxed Boolean
                // and Integer in args are unboxed by Method.invoke.
                method = Class.forName("com.renvozo.makeup.modular.AppModule").getMethod("startNormalCamera", new Class[]{Activity.class, CameraExtra.class, boolean.class, int.class});
                method.setAccessible(true);
                methodCache.put(params, method);
            }
            Object[] args = new Object[]{pFrom, pCameraExtra, pIsTakeMode, pRequestCode};
            JoinPoint joinPoint = Factory.makeJP(startNormalCameraCallSite, null, method, null, args);
            AspectManager.getInstance().around(
                    new StartNormalCameraCall(new Object[]{method, null, args, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception ex) {
            ex.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ App ] not fount", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reflectively calls AppModule's startMainActivity overload that takes (Activity, HomeExtra,
     * boolean), not a method named startHomeActivity. The key and the getMethod lookup both name
     * that overload.
     */
    public static void startHomeActivity(Activity pFrom, HomeExtra pHomeExtra, boolean pIsAnim) {
        try {
            Method method;
            // This key ends in HomeExtra and boolean, so it cannot collide with the one-argument
            // startMainActivity entry in the shared cache.
            String params = "startMainActivity_android.app.Activity_com.renvozo.makeupcore.modular.extra.HomeExtra_boolean";
            method = methodCache.get(params);
            if (method == null) {
                method = Class.forName("com.renvozo.makeup.modular.AppModule").getMethod("startMainActivity", new Class[]{Activity.class, HomeExtra.class, boolean.class});
                method.setAccessible(true);
                methodCache.put(params, method);
            }
            Object[] args = new Object[]{pFrom, pHomeExtra, pIsAnim};
            JoinPoint joinPoint = Factory.makeJP(startHomeActivityCallSite, null, method, null, args);
            AspectManager.getInstance().around(
                    new StartHomeActivityCall(new Object[]{method, null, args, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception ex) {
            ex.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ App ] not fount", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Forwards the activity and CommonWebViewExtra to AppModule.startCommonWebViewActivity.
     * Nothing is returned, and failures are absorbed.
     */
    public static void startCommonWebViewActivity(Activity pFrom, CommonWebViewExtra pCommonWebViewExtra) {
        try {
            Method method;
            String params = "startCommonWebViewActivity_android.app.Activity_com.renvozo.makeupcore.webview.CommonWebViewExtra";
            method = methodCache.get(params);
            if (method == null) {
                method = Class.forName("com.renvozo.makeup.modular.AppModule").getMethod("startCommonWebViewActivity", new Class[]{Activity.class, CommonWebViewExtra.class});
                method.setAccessible(true);
                methodCache.put(params, method);
            }
            Object[] args = new Object[]{pFrom, pCommonWebViewExtra};
            JoinPoint joinPoint = Factory.makeJP(startCommonWebViewCallSite, null, method, null, args);
            AspectManager.getInstance().around(
                    new StartCommonWebViewActivityCall(new Object[]{method, null, args, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception ex) {
            ex.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ App ] not fount", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Forwards the context, the two strings and the force flag to AppModule.download in that
     * order. Swapping pDownloadTxt and pDownloadUrl still compiles and still passes reflection,
     * because both are Strings.
     */
    public static void download(Context pContext, String pDownloadTxt, String pDownloadUrl, boolean pIsForce) {
        try {
            Method method;
            String params = "download_android.content.Context_java.lang.String_java.lang.String_boolean";
            method = methodCache.get(params);
            if (method == null) {
                method = Class.forName("com.renvozo.makeup.modular.AppModule").getMethod("download", new Class[]{Context.class, String.class, String.class, boolean.class});
                method.setAccessible(true);
                methodCache.put(params, method);
            }
            Object[] args = new Object[]{pContext, pDownloadTxt, pDownloadUrl, pIsForce};
            JoinPoint joinPoint = Factory.makeJP(downloadCallSite, null, method, null, args);
            AspectManager.getInstance().around(
                    new DownloadCall(new Object[]{method, null, args, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception ex) {
            ex.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ App ] not fount", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns the int from AppModule.getHomeSelfieBtnSize(), or 0 on failure. A real 0 and a
     * failure look the same to the caller.
     */
    public static int getHomeSelfieBtnSize() {
        try {
            Method method;
            String params = "getHomeSelfieBtnSize";
            method = methodCache.get(params);
            if (method == null) {
                method = Class.forName("com.renvozo.makeup.modular.AppModule").getMethod("getHomeSelfieBtnSize", new Class[]{});
                method.setAccessible(true);
                methodCache.put(params, method);
            }
            Object[] args = new Object[]{};
            JoinPoint joinPoint = Factory.makeJP(homeSelfieBtnSizeCallSite, null, method, null, args);
            // The cast and the unboxing happen here. If the advice returns null, unboxing throws
            // NullPointerException. If it returns a non-Integer, the cast throws
            // ClassCastException. Either way the method returns 0.
            return (Integer) AspectManager.getInstance().around(
                    new HomeSelfieBtnSizeCall(new Object[]{method, null, args, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception ex) {
            ex.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ App ] not fount", Toast.LENGTH_LONG).show();
            }
        }
        return 0;
    }

    /**
     * Returns the float from AppModule.getHomeSelfieIconEnlargeScale(). Failure yields 0.0f, which
     * a caller that multiplies by the scale would turn into a zero size.
     */
    public static float getHomeSelfieIconEnlargeScale() {
        try {
            Method method;
            String params = "getHomeSelfieIconEnlargeScale";
            method = methodCache.get(params);
            if (method == null) {
                method = Class.forName("com.renvozo.makeup.modular.AppModule").getMethod("getHomeSelfieIconEnlargeScale", new Class[]{});
                method.setAccessible(true);
                methodCache.put(params, method);
            }
            Object[] args = new Object[]{};
            JoinPoint joinPoint = Factory.makeJP(homeSelfieIconScaleCallSite, null, method, null, args);
            // Method.invoke boxes a float result as Float, so this cast matches only when
            // AppModule's method returns float or Float.
            return (Float) AspectManager.getInstance().around(
                    new HomeSelfieIconScaleCall(new Object[]{method, null, args, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception ex) {
            ex.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ App ] not fount", Toast.LENGTH_LONG).show();
            }
        }
        // The int literal 0 is widened to 0.0f by the float return type.
        return 0;
    }

    /**
     * Returns the int from AppModule.getHomeSelfieIconRes(), or 0 when anything fails. On Android,
     * 0 is never a valid resource id.
     */
    public static int getHomeSelfieIconRes() {
        try {
            Method method;
            String params = "getHomeSelfieIconRes";
            method = methodCache.get(params);
            if (method == null) {
                method = Class.forName("com.renvozo.makeup.modular.AppModule").getMethod("getHomeSelfieIconRes", new Class[]{});
                method.setAccessible(true);
                methodCache.put(params, method);
            }
            Object[] args = new Object[]{};
            JoinPoint joinPoint = Factory.makeJP(homeSelfieIconResCallSite, null, method, null, args);
            return (Integer) AspectManager.getInstance().around(
                    new HomeSelfieIconResCall(new Object[]{method, null, args, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception ex) {
            ex.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ App ] not fount", Toast.LENGTH_LONG).show();
            }
        }
        return 0;
    }

    /**
     * Returns AppModule.isUpdateUser(), or false on failure. A null from the advice fails when
     * Boolean is unboxed and ends in false.
     */
    public static boolean isUpdateUser() {
        try {
            Method method;
            String params = "isUpdateUser";
            method = methodCache.get(params);
            if (method == null) {
                method = Class.forName("com.renvozo.makeup.modular.AppModule").getMethod("isUpdateUser", new Class[]{});
                method.setAccessible(true);
                methodCache.put(params, method);
            }
            Object[] args = new Object[]{};
            JoinPoint joinPoint = Factory.makeJP(isUpdateUserCallSite, null, method, null, args);
            return (Boolean) AspectManager.getInstance().around(
                    new IsUpdateUserCall(new Object[]{method, null, args, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception ex) {
            ex.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ App ] not fount", Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }

    /**
     * Returns AppModule.isHalloween(), or false when the class, the method or the call fails. A
     * missing module therefore reads as "not Halloween".
     */
    public static boolean isHalloween() {
        try {
            Method method;
            String params = "isHalloween";
            method = methodCache.get(params);
            if (method == null) {
                method = Class.forName("com.renvozo.makeup.modular.AppModule").getMethod("isHalloween", new Class[]{});
                method.setAccessible(true);
                methodCache.put(params, method);
            }
            Object[] args = new Object[]{};
            JoinPoint joinPoint = Factory.makeJP(isHalloweenCallSite, null, method, null, args);
            return (Boolean) AspectManager.getInstance().around(
                    new IsHalloweenCall(new Object[]{method, null, args, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception ex) {
            ex.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ App ] not fount", Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }

    /**
     * Forwards the activity to AppModule.showHotAd and ignores any result. Failures are printed,
     * and a Toast is shown only on the main thread.
     */
    public static void showHotAd(final Activity activity) {
        try {
            Method method;
            String params = "showHotAd_android.app.Activity";
            method = methodCache.get(params);
            if (method == null) {
                method = Class.forName("com.renvozo.makeup.modular.AppModule").getMethod("showHotAd", new Class[]{Activity.class});
                method.setAccessible(true);
                methodCache.put(params, method);
            }
            Object[] args = new Object[]{activity};
            JoinPoint joinPoint = Factory.makeJP(showHotAdCallSite, null, method, null, args);
            AspectManager.getInstance().around(
                    new ShowHotAdCall(new Object[]{method, null, args, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception ex) {
            ex.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ App ] not fount", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns the String from AppModule.getApplicationId(), or null on failure.
     */
    public static String getApplicationId() {
        try {
            Method method;
            String params = "getApplicationId";
            method = methodCache.get(params);
            if (method == null) {
                method = Class.forName("com.renvozo.makeup.modular.AppModule").getMethod("getApplicationId", new Class[]{});
                method.setAccessible(true);
                methodCache.put(params, method);
            }
            Object[] args = new Object[]{};
            JoinPoint joinPoint = Factory.makeJP(applicationIdCallSite, null, method, null, args);
            return (String) AspectManager.getInstance().around(
                    new ApplicationIdCall(new Object[]{method, null, args, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception ex) {
            ex.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ App ] not fount", Toast.LENGTH_LONG).show();
            }
        }
        return null;
    }

    static {
        // initJoinPoints runs first and methodCache is created second, both inside class
        // initialization. Java finishes that before any static method of this class runs on
        // another thread. If either step throws, the class fails to initialize, and later uses
        // throw NoClassDefFoundError.
        initJoinPoints();
        methodCache = new ConcurrentHashMap<>();
    }

    // Reflective call bodies run by the around-advice closures
    static final Object invokeGetHomeIntent(Method method, Object object, Object[] args, JoinPoint jPoint) throws IllegalAccessException,
            InvocationTargetException {
        // With the null receiver from getHomeIntent this calls the static method directly. An
        // exception thrown inside AppModule arrives wrapped in InvocationTargetException, with the
        // original exception as its cause.
        return method.invoke(object, args);
    }

    static final Object invokeStartNormalCamera(Method method, Object object, Object[] args, JoinPoint jPoint) throws IllegalAccessException,
            InvocationTargetException {
        // startNormalCamera targets a void method, so Method.invoke returns null here.
        return method.invoke(object, args);
    }

    static final Object invokeGetHomeSelfieBtnSize(Method method, Object object, Object[] args,
                                             JoinPoint jPoint) throws IllegalAccessException, InvocationTargetException {
        // Method.invoke boxes the primitive int from getHomeSelfieBtnSize into an Integer. The
        // router casts it back.
        return method.invoke(object, args);
    }

    static final Object invokeStartMainActivity2(Method method, Object object, Object[] args, JoinPoint jPoint) throws IllegalAccessException,
            InvocationTargetException {
        // Runs the Method it is given, with whatever receiver and arguments the closure supplies,
        // and returns the raw result.
        return method.invoke(object, args);
    }

    static final Object invokeStartHomeActivity(Method method, Object object, Object[] args, JoinPoint jPoint) throws IllegalAccessException,
            InvocationTargetException {
        // For the three-argument startMainActivity overload, args carries Activity, HomeExtra and
        // Boolean in that order, and invoke unboxes the Boolean.
        return method.invoke(object, args);
    }

    static final Object invokeDownload(Method method, Object object, Object[] args, JoinPoint jPoint) throws IllegalAccessException,
            InvocationTargetException {
        // A void target yields null. The download router ignores the value in any case.
        return method.invoke(object, args);
    }

    static final Object invokeUnbindPush(Method method, Object object, Object[] args, JoinPoint jPoint) throws IllegalAccessException,
            InvocationTargetException {
        // The args array is empty here, matching the zero-parameter unbindPush.
        return method.invoke(object, args);
    }

    static final Object invokeRegisterPush(Method method, Object object, Object[] args, JoinPoint jPoint) throws IllegalAccessException,
            InvocationTargetException {
        // The Long in args is unboxed to the primitive long parameter before registerPush runs.
        return method.invoke(object, args);
    }

    static final Object invokeStartCommonWebViewActivity(Method method, Object object, Object[] args,
                                                   JoinPoint jPoint) throws IllegalAccessException, InvocationTargetException {
        // Returns null for a void target. An IllegalArgumentException is thrown if args does not
        // match the parameter types.
        return method.invoke(object, args);
    }

    static final Object invokeStartMainActivity(Method method, Object object, Object[] args,
                                          JoinPoint jPoint) throws IllegalAccessException, InvocationTargetException {
        // Used for the one-argument startMainActivity, whose Method sits under its own cache key.
        return method.invoke(object, args);
    }

    static final Object invokeGetHomeSelfieIconRes(Method method, Object object, Object[] args,
                                             JoinPoint jPoint) throws IllegalAccessException, InvocationTargetException {
        // The int result comes back boxed as an Integer, and the router unboxes it. A resource id
        // of 0 would also come back as Integer 0.
        return method.invoke(object, args);
    }

    static final Object invokeGetCommonWebIntent(Method method, Object object, Object[] args,
                                           JoinPoint jPoint) throws IllegalAccessException, InvocationTargetException {
        // Returns the Intent object unchanged. Method.invoke does not box reference results.
        return method.invoke(object, args);
    }

    static final Object invokeGetHomeSelfieIconEnlargeScale(Method method, Object object, Object[] args,
                                                      JoinPoint jPoint) throws IllegalAccessException, InvocationTargetException {
        // A float result is boxed as a Float to match the router's (Float) cast.
        return method.invoke(object, args);
    }

    static final Object invokeIsUpdateUser(Method method, Object object, Object[] args, JoinPoint jPoint) throws IllegalAccessException,
            InvocationTargetException {
        // A boolean result is boxed as a Boolean, and the router unboxes it.
        return method.invoke(object, args);
    }

    static final Object invokeShowUpdateDialog(Method method, Object object, Object[] args,
                                         JoinPoint jPoint) throws IllegalAccessException, InvocationTargetException {
        // The dialog AppModule builds is returned as Object and cast to CommonAlertDialog by the
        // router.
        return method.invoke(object, args);
    }

    static final Object invokeIsHalloween(Method method, Object object, Object[] args, JoinPoint jPoint) throws IllegalAccessException,
            InvocationTargetException {
        // Same reflective call as the others. With no arguments, args is empty and the receiver is
        // null.
        return method.invoke(object, args);
    }

    static final Object invokeShowHotAd(Method method, Object object, Object[] args, JoinPoint jPoint) throws IllegalAccessException,
            InvocationTargetException {
        // showHotAd's target returns nothing, so this yields null.
        return method.invoke(object, args);
    }

    static final Object invokeGetApplicationId(Method method, Object object, Object[] args, JoinPoint jPoint) throws IllegalAccessException,
            InvocationTargetException {
        // The String result passes through unchanged. A null from AppModule reaches the caller as
        // null.
        return method.invoke(object, args);
    }

    // Static join point parts for each Method.invoke call site
    private static void initJoinPoints() {
        // The Factory records this source file name and class as the lexical location of every
        // static part it makes.
        Factory factory = new Factory("AppModuleRouter.java", AppModuleRouter.class);
        // Each static part is a "method-call" join point whose signature is Method.invoke(Object
        // arg0, Object[] arg1). It returns Object and declares IllegalAccessException,
        // IllegalArgumentException and InvocationTargetException. The trailing integer goes into
        // the part's source location.
        commonWebIntentCallSite = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method",
                "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 36);
        // Built exactly like the previous part; only the trailing location integer differs. That
        // holds for each part assigned below, so all of them describe the same Method.invoke
        // signature.
        showUpdateDialogCallSite = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method",
                "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 60);
        downloadCallSite = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method",
                "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 272);
        homeSelfieBtnSizeCallSite = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method",
                "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 295);
        homeSelfieIconScaleCallSite = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke",
                "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 319);
        homeSelfieIconResCallSite = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method",
                "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 343);
        startNormalCameraCallSite = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke",
                "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 368);
        // getHomeIntent's join point is made from this part, so advice that filters on location
        // sees this integer for home-intent calls.
        homeIntentCallSite = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method",
                "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 391);
        unusedCallSite415 = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method",
                "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 415);
        unusedCallSite439 = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method",
                "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 439);
        // isUpdateUser passes this part to Factory.makeJP; isHalloween passes the next one.
        isUpdateUserCallSite = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke",
                "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 462);
        isHalloweenCallSite = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke",
                "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 486);
        unusedCallSite85 = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method",
                "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 85);
        showHotAdCallSite = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method",
                "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 510);
        // getApplicationId's join point takes its static part from here.
        applicationIdCallSite = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method",
                "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 533);
        unusedCallSite109 = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method",
                "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 109);
        // readDeviceToken uses this part. registerPush and unbindPush use the two that follow.
        readDeviceTokenCallSite = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke",
                "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 132);
        registerPushCallSite = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method",
                "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 156);
        unbindPushCallSite = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method",
                "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 179);
        startCommonWebViewCallSite = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method",
                "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 203);
        // startMainActivity uses this part. startHomeActivity uses the next one, even though both
        // reach startMainActivity overloads.
        startMainActivityCallSite = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method",
                "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 226);
        startHomeActivityCallSite = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method",
                "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 249);
    }
}
