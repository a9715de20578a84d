/*
 * Each public static method forwards one call to the method of the same name on
 * com.renvozo.usercenter.UserCenterOpen, found by Class.forName and by getMethod with an exact
 * list of parameter types. A resolved Method is stored in methodCache under a key made from its
 * name and parameter type names, so the class and method lookup only runs until a call succeeds.
 * The Method, its arguments and an AspectJ JoinPoint are packed into a closure and passed to
 * AspectManager's around; methods that return a value cast its result to their declared type. The
 * static block must run initJoinPoints before any route is used, because every route reads one of
 * the JoinPoint.StaticPart fields. On any Exception a route prints the stack trace, shows a toast
 * only on the main thread, and returns null, false or 0L where it has a result.
 */
package com.renvozo.makeupcore.modular.router;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeup.aspect.AspectManager;
import com.renvozo.makeupcore.modular.extra.UserCenterExtra;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Calls into the UserCenter module through reflection, so this module does not depend on it directly.
 * If the module is missing, a toast is shown on the main thread and a default value is returned.
 */
public class UserCenterModuleRouter {

    static {
        // Runs before methodCache's initializer, because static initializers run in textual order.
        // The join point fields declared further down have no initializers, so the values assigned
        // here stay in place. Adding "= null" to those declarations would reset them after this
        // call.
        initJoinPoints();
    }

    /**
     * The key is the method name, then each parameter type's fully qualified name after an
     * underscore. For example, startUserPlanActivity(Context, String) is stored as
     * "startUserPlanActivity_android.content.Context_java.lang.String"; no-argument methods use
     * the bare name. Entries are only ever added, and a failed lookup adds none, so while the
     * module is missing every call repeats the lookup.
     */
    private static ConcurrentHashMap<String, Method> methodCache = new ConcurrentHashMap<>();

    /**
     * Returns the around result cast to String. A non-String result raises ClassCastException,
     * which the catch turns into the toast and a null return.
     */
    public static String getAccessToken() {
        try {
            // The key used in get and the one used in the later put must be the same string. If
            // they differ, the cache never hits and every call repeats the reflective search.
            Method method = methodCache.get("getAccessToken");
            if (method == null) {
                final String methodName = "getAccessToken";
                // Throws ClassNotFoundException when com.renvozo.usercenter.UserCenterOpen is not on
                // the classpath. The catch below turns that into the toast and the default return
                // value.
                final Class<?> cls = Class.forName("com.renvozo.usercenter.UserCenterOpen");
                // An empty parameter-type array makes getMethod match only an overload that takes
                // no arguments.
                final Class<?>[] paramsType = new Class[]{};
                // getMethod searches only public members, inherited ones included. It throws
                // NoSuchMethodException when the name or the exact parameter types differ, and
                // that also lands in the catch below.
                method = cls.getMethod(methodName, paramsType);
                // Set once before caching, so every later call reuses a Method that already has
                // the flag.
                method.setAccessible(true);
                // Two threads that miss at the same time both resolve the Method. The later put
                // replaces the earlier entry with one for the same signature, so either way the
                // cache ends up holding a usable value.
                methodCache.put("getAccessToken", method);
            }
            // Built fresh on each call, so the closure and the JoinPoint only carry this call's
            // arguments.
            Object[] args = new Object[]{};
            // The array holds the Method, a null receiver, the argument array and a JoinPoint, in
            // that order. Method.invoke accepts a null receiver only for a static method. makeJP
            // gets null as the executing object, since this caller is static, and the Method as
            // the target of the call.
            return (String) AspectManager.getInstance().around(new AccessTokenClosure(new Object[]{method, null, args, Factory.makeJP(accessTokenJoinPoint, null, method, null, args)}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            // Toast.makeText needs a Looper on the calling thread, so the toast is limited to the
            // main thread. Callers on other threads only get the printed stack trace.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.a(), "module[ UserCenter ] not fount", Toast.LENGTH_LONG).show();
            }
            // Null is the fallback when the module cannot be reached, so callers have to handle a
            // null token.
            return null;
        }
    }

    /**
     * Invokes method on instance with args and returns the result unchanged. An exception thrown
     * inside the target arrives wrapped in InvocationTargetException. Every reflectInvoke helper
     * below has this same body.
     */
    static final Object reflectInvoke1(final Method method, Object instance, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(instance, args);
    }

    /**
     * The around result is discarded, and a failure only prints and toasts, so the caller cannot
     * tell whether the call went through.
     */
    public static void startPersonalSettingActivity(Activity activity) {
        try {
            // The suffix "_android.app.Activity" records the parameter type, which keeps this key
            // apart from any overload with a different signature.
            Method method = methodCache.get("startPersonalSettingActivity_android.app.Activity");
            if (method == null) {
                final String methodName = "startPersonalSettingActivity";
                final Class<?> cls = Class.forName("com.renvozo.usercenter.UserCenterOpen");
                // Must list exactly Activity.class, because getMethod does not match a target
                // declared with a subtype or supertype of Activity.
                final Class<?>[] paramsType = new Class[]{
                        Activity.class,
                };
                method = cls.getMethod(methodName, paramsType);
                method.setAccessible(true);
                methodCache.put("startPersonalSettingActivity_android.app.Activity", method);
            }
            // The activity is passed along as given, null included; no null check happens here.
            Object[] args = new Object[]{
                    activity,
            };
            // Same closure layout as in getAccessToken, using this route's own StaticPart.
            AspectManager.getInstance().around(new PersonalSettingActivityClosure(new Object[]{method, null, args, Factory.makeJP(personalSettingActivityJoinPoint, null, method, null, args)}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.a(), "module[ UserCenter ] not fount", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Returns the target's result, which Method.invoke gives as null when the target is void.
     */
    static final Object reflectInvoke2(final Method method, Object instance, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(instance, args);
    }

    /**
     * The lookup needs a target taking exactly (Activity, UserCenterExtra). Changing either type
     * on only one side sends every call into the catch.
     */
    public static void startUserAccount(Activity activity, UserCenterExtra userCenterExtra) {
        try {
            Method method = methodCache.get("startUserAccount_android.app.Activity_com.renvozo.makeupcore.modular.extra.UserCenterExtra");
            if (method == null) {
                final String methodName = "startUserAccount";
                final Class<?> cls = Class.forName("com.renvozo.usercenter.UserCenterOpen");
                // The order here must match the order of the args array below, because both
                // describe the same positional parameters.
                final Class<?>[] paramsType = new Class[]{
                        Activity.class,
                        UserCenterExtra.class,
                };
                method = cls.getMethod(methodName, paramsType);
                method.setAccessible(true);
                // The key spells out the full name of UserCenterExtra, so it cannot collide with a
                // one-argument Activity route.
                methodCache.put("startUserAccount_android.app.Activity_com.renvozo.makeupcore.modular.extra.UserCenterExtra", method);
            }
            // Method.invoke maps these entries by position onto the parameter types listed above,
            // so swapping them breaks the call.
            Object[] args = new Object[]{
                    activity,
                    userCenterExtra,
            };
            // The result is dropped; success and failure look the same to the caller apart from
            // the toast.
            AspectManager.getInstance().around(new UserAccountClosure(new Object[]{method, null, args, Factory.makeJP(userAccountJoinPoint, null, method, null, args)}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.a(), "module[ UserCenter ] not fount", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Declares only the checked reflection exceptions. An IllegalArgumentException for argument
     * mismatches is unchecked and needs no declaration.
     */
    static final Object reflectInvoke3(final Method method, Object instance, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(instance, args);
    }

    /**
     * momeKey is forwarded as given, including null, with no validation here.
     */
    public static void startUserPlanActivity(Context context, String momeKey) {
        try {
            Method method = methodCache.get("startUserPlanActivity_android.content.Context_java.lang.String");
            if (method == null) {
                final String methodName = "startUserPlanActivity";
                final Class<?> cls = Class.forName("com.renvozo.usercenter.UserCenterOpen");
                // The parameter type is Context, so any Context subclass, such as an Activity, can
                // be passed. Method.invoke only requires each argument to be assignable to its
                // parameter type.
                final Class<?>[] paramsType = new Class[]{
                        Context.class,
                        String.class,
                };
                method = cls.getMethod(methodName, paramsType);
                method.setAccessible(true);
                methodCache.put("startUserPlanActivity_android.content.Context_java.lang.String", method);
            }
            Object[] args = new Object[]{
                    context,
                    momeKey,
            };
            // Same closure layout as the other routes, using userPlanActivityJoinPoint.
            AspectManager.getInstance().around(new UserPlanActivityClosure(new Object[]{method, null, args, Factory.makeJP(userPlanActivityJoinPoint, null, method, null, args)}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.a(), "module[ UserCenter ] not fount", Toast.LENGTH_LONG).show();
            }

        }
    }

    static final Object reflectInvoke4(final Method method, Object instance, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(instance, args);
    }

    /**
     * The only route that takes a primitive parameter, which changes both the lookup type and how
     * the argument is stored.
     */
    public static void startSelfieCameraSetting(Fragment fragment, int requestCode) {
        try {
            Method method = methodCache.get("startSelfieCameraSetting_androidx.fragment.app.Fragment_int");
            if (method == null) {
                final String methodName = "startSelfieCameraSetting";
                final Class<?> cls = Class.forName("com.renvozo.usercenter.UserCenterOpen");
                // Integer.TYPE is the Class for primitive int. Using Integer.class instead would
                // look for a boxed Integer parameter and end in NoSuchMethodException if the
                // target takes int.
                final Class<?>[] paramsType = new Class[]{
                        Fragment.class,
                        Integer.TYPE,
                };
                method = cls.getMethod(methodName, paramsType);
                method.setAccessible(true);
                methodCache.put("startSelfieCameraSetting_androidx.fragment.app.Fragment_int", method);
            }
            // requestCode is autoboxed into this Object array, and Method.invoke unboxes it again
            // for the int parameter. For example, 100 becomes Integer.valueOf(100) here and
            // arrives as 100.
            Object[] args = new Object[]{
                    fragment,
                    requestCode,
            };
            // The result is discarded, as in the other routes that return nothing.
            AspectManager.getInstance().around(new SelfieCameraSettingClosure(new Object[]{method, null, args, Factory.makeJP(selfieCameraSettingJoinPoint, null, method, null, args)}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.a(), "module[ UserCenter ] not fount", Toast.LENGTH_LONG).show();
            }

        }
    }

    static final Object reflectInvoke5(final Method method, Object instance, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(instance, args);
    }

    /**
     * Follows the same pattern as getAccessToken, with its own cache key and StaticPart.
     */
    public static String getAccountUid() {
        try {
            Method method = methodCache.get("getAccountUid");
            if (method == null) {
                final String methodName = "getAccountUid";
                final Class<?> cls = Class.forName("com.renvozo.usercenter.UserCenterOpen");
                final Class<?>[] paramsType = new Class[]{};
                method = cls.getMethod(methodName, paramsType);
                method.setAccessible(true);
                methodCache.put("getAccountUid", method);
            }
            Object[] args = new Object[]{};
            // A String cast on the around result. A null from the module comes back as null
            // without entering the catch, so null can mean either that value or a failure.
            return (String) AspectManager.getInstance().around(new AccountUidClosure(new Object[]{method, null, args, Factory.makeJP(accountUidJoinPoint, null, method, null, args)}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.a(), "module[ UserCenter ] not fount", Toast.LENGTH_LONG).show();
            }
            // Null on any failure, which matches a null returned by the module.
            return null;
        }
    }

    static final Object reflectInvoke6(final Method method, Object instance, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(instance, args);
    }

    /**
     * Same shape as startPersonalSettingActivity, but with its own key, so each route's Method is
     * cached separately.
     */
    public static void startSettingMainActivity(Activity activity) {
        try {
            Method method = methodCache.get("startSettingMainActivity_android.app.Activity");
            if (method == null) {
                final String methodName = "startSettingMainActivity";
                final Class<?> cls = Class.forName("com.renvozo.usercenter.UserCenterOpen");
                final Class<?>[] paramsType = new Class[]{
                        Activity.class,
                };
                method = cls.getMethod(methodName, paramsType);
                method.setAccessible(true);
                methodCache.put("startSettingMainActivity_android.app.Activity", method);
            }
            Object[] args = new Object[]{
                    activity,
            };
            AspectManager.getInstance().around(new SettingMainActivityClosure(new Object[]{method, null, args, Factory.makeJP(settingMainActivityJoinPoint, null, method, null, args)}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.a(), "module[ UserCenter ] not fount", Toast.LENGTH_LONG).show();
            }

        }
    }

    static final Object reflectInvoke7(final Method method, Object instance, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(instance, args);
    }

    /**
     * Same lookup and cast as getAccountUid, with its own cache entry and StaticPart.
     */
    public static String getOldAccountUid() {
        try {
            Method method = methodCache.get("getOldAccountUid");
            if (method == null) {
                final String methodName = "getOldAccountUid";
                final Class<?> cls = Class.forName("com.renvozo.usercenter.UserCenterOpen");
                final Class<?>[] paramsType = new Class[]{};
                method = cls.getMethod(methodName, paramsType);
                method.setAccessible(true);
                methodCache.put("getOldAccountUid", method);
            }
            Object[] args = new Object[]{};
            // Cast to String, so a result of any other type goes through the catch and returns
            // null.
            return (String) AspectManager.getInstance().around(new OldAccountUidClosure(new Object[]{method, null, args, Factory.makeJP(oldAccountUidJoinPoint, null, method, null, args)}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.a(), "module[ UserCenter ] not fount", Toast.LENGTH_LONG).show();
            }
            return null;
        }
    }

    static final Object reflectInvoke8(final Method method, Object instance, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(instance, args);
    }

    /**
     * Returns a primitive long, so this route never returns null.
     */
    public static long getAccountUidLong() {
        try {
            Method method = methodCache.get("getAccountUidLong");
            if (method == null) {
                final String methodName = "getAccountUidLong";
                final Class<?> cls = Class.forName("com.renvozo.usercenter.UserCenterOpen");
                final Class<?>[] paramsType = new Class[]{};
                method = cls.getMethod(methodName, paramsType);
                method.setAccessible(true);
                methodCache.put("getAccountUidLong", method);
            }
            Object[] args = new Object[]{};
            // The result is cast to Long and then auto-unboxed to long. A null result throws
            // NullPointerException while unboxing, which the catch also handles, so a null from
            // the module gives the toast and 0L, just like a missing module.
            return (Long) AspectManager.getInstance().around(new AccountUidLongClosure(new Object[]{method, null, args, Factory.makeJP(accountUidLongJoinPoint, null, method, null, args)}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.a(), "module[ UserCenter ] not fount", Toast.LENGTH_LONG).show();
            }
            // 0L is the only failure signal, so a real value of 0 cannot be told apart from a
            // failure.
            return 0L;
        }
    }

    static final Object reflectInvoke9(final Method method, Object instance, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(instance, args);
    }

    /**
     * Takes no arguments and returns nothing; a failure is reported only through the stack trace
     * and, on the main thread, the toast.
     */
    public static void accountLogout() {
        try {
            Method method = methodCache.get("accountLogout");
            if (method == null) {
                final String methodName = "accountLogout";
                final Class<?> cls = Class.forName("com.renvozo.usercenter.UserCenterOpen");
                final Class<?>[] paramsType = new Class[]{};
                method = cls.getMethod(methodName, paramsType);
                method.setAccessible(true);
                methodCache.put("accountLogout", method);
            }
            Object[] args = new Object[]{};
            AspectManager.getInstance().around(new AccountLogoutClosure(new Object[]{method, null, args, Factory.makeJP(accountLogoutJoinPoint, null, method, null, args)}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.a(), "module[ UserCenter ] not fount", Toast.LENGTH_LONG).show();
            }

        }
    }

    static final Object reflectInvoke10(final Method method, Object instance, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(instance, args);
    }

    /**
     * Returns a primitive boolean; on failure the caller sees false.
     */
    public static boolean accountIsSessionValid() {
        try {
            Method method = methodCache.get("accountIsSessionValid");
            if (method == null) {
                final String methodName = "accountIsSessionValid";
                final Class<?> cls = Class.forName("com.renvozo.usercenter.UserCenterOpen");
                final Class<?>[] paramsType = new Class[]{};
                method = cls.getMethod(methodName, paramsType);
                method.setAccessible(true);
                methodCache.put("accountIsSessionValid", method);
            }
            Object[] args = new Object[]{};
            // The result is cast to Boolean and then unboxed. A null result throws
            // NullPointerException, which is caught and gives false, so every failure reads as
            // false.
            return (Boolean) AspectManager.getInstance().around(new AccountSessionValidClosure(new Object[]{method, null, args, Factory.makeJP(accountSessionValidJoinPoint, null, method, null, args)}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.a(), "module[ UserCenter ] not fount", Toast.LENGTH_LONG).show();
            }
            // A false fallback means an unreachable module looks the same as the target returning
            // false.
            return false;
        }
    }

    static final Object reflectInvoke11(final Method method, Object instance, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(instance, args);
    }

    /**
     * Declared void, so any value the target produces is discarded here.
     */
    public static void getAccountUserInfo() {
        try {
            Method method = methodCache.get("getAccountUserInfo");
            if (method == null) {
                final String methodName = "getAccountUserInfo";
                final Class<?> cls = Class.forName("com.renvozo.usercenter.UserCenterOpen");
                final Class<?>[] paramsType = new Class[]{};
                method = cls.getMethod(methodName, paramsType);
                method.setAccessible(true);
                methodCache.put("getAccountUserInfo", method);
            }
            Object[] args = new Object[]{};
            // The around result is not read, even though the target is looked up under a
            // getter-style name.
            AspectManager.getInstance().around(new AccountUserInfoClosure(new Object[]{method, null, args, Factory.makeJP(accountUserInfoJoinPoint, null, method, null, args)}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.a(), "module[ UserCenter ] not fount", Toast.LENGTH_LONG).show();
            }

        }
    }

    static final Object reflectInvoke12(final Method method, Object instance, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(instance, args);
    }

    /**
     * No arguments and no result; a failure only prints and toasts, so a caller cannot check
     * whether it ran.
     */
    public static void initMeituAccount() {
        try {
            Method method = methodCache.get("initMeituAccount");
            if (method == null) {
                final String methodName = "initMeituAccount";
                final Class<?> cls = Class.forName("com.renvozo.usercenter.UserCenterOpen");
                final Class<?>[] paramsType = new Class[]{};
                method = cls.getMethod(methodName, paramsType);
                method.setAccessible(true);
                methodCache.put("initMeituAccount", method);
            }
            Object[] args = new Object[]{};
            AspectManager.getInstance().around(new InitMeituAccountClosure(new Object[]{method, null, args, Factory.makeJP(initMeituAccountJoinPoint, null, method, null, args)}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.a(), "module[ UserCenter ] not fount", Toast.LENGTH_LONG).show();
            }

        }
    }

    static final Object reflectInvoke13(final Method method, Object instance, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(instance, args);
    }

    /**
     * Another no-argument void route; the key is the bare method name.
     */
    public static void startLoadCountyTask() {
        try {
            Method method = methodCache.get("startLoadCountyTask");
            if (method == null) {
                final String methodName = "startLoadCountyTask";
                final Class<?> cls = Class.forName("com.renvozo.usercenter.UserCenterOpen");
                final Class<?>[] paramsType = new Class[]{};
                method = cls.getMethod(methodName, paramsType);
                method.setAccessible(true);
                methodCache.put("startLoadCountyTask", method);
            }
            Object[] args = new Object[]{};
            AspectManager.getInstance().around(new LoadCountyTaskClosure(new Object[]{method, null, args, Factory.makeJP(loadCountyTaskJoinPoint, null, method, null, args)}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.a(), "module[ UserCenter ] not fount", Toast.LENGTH_LONG).show();
            }

        }
    }

    static final Object reflectInvoke14(final Method method, Object instance, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(instance, args);
    }

    /**
     * Same pattern; the cache entry is added only after getMethod and setAccessible both succeed.
     */
    public static void initWallet() {
        try {
            Method method = methodCache.get("initWallet");
            if (method == null) {
                final String methodName = "initWallet";
                final Class<?> cls = Class.forName("com.renvozo.usercenter.UserCenterOpen");
                final Class<?>[] paramsType = new Class[]{};
                method = cls.getMethod(methodName, paramsType);
                method.setAccessible(true);
                methodCache.put("initWallet", method);
            }
            Object[] args = new Object[]{};
            AspectManager.getInstance().around(new WalletClosure(new Object[]{method, null, args, Factory.makeJP(walletJoinPoint, null, method, null, args)}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.a(), "module[ UserCenter ] not fount", Toast.LENGTH_LONG).show();
            }

        }
    }

    static final Object reflectInvoke15(final Method method, Object instance, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(instance, args);
    }

    /**
     * Same pattern; each void route swallows its own failure, so callers that make several of
     * these calls in a row continue past a failed one.
     */
    public static void initMTCPWeb() {
        try {
            Method method = methodCache.get("initMTCPWeb");
            if (method == null) {
                final String methodName = "initMTCPWeb";
                final Class<?> cls = Class.forName("com.renvozo.usercenter.UserCenterOpen");
                final Class<?>[] paramsType = new Class[]{};
                method = cls.getMethod(methodName, paramsType);
                method.setAccessible(true);
                methodCache.put("initMTCPWeb", method);
            }
            Object[] args = new Object[]{};
            AspectManager.getInstance().around(new MtcpWebClosure(new Object[]{method, null, args, Factory.makeJP(mtcpWebJoinPoint, null, method, null, args)}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.a(), "module[ UserCenter ] not fount", Toast.LENGTH_LONG).show();
            }

        }
    }

    static final Object reflectInvoke16(final Method method, Object instance, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(instance, args);
    }

    /**
     * Same pattern as the other no-argument void routes, using paymentJoinPoint.
     */
    public static void initPayment() {
        try {
            Method method = methodCache.get("initPayment");
            if (method == null) {
                final String methodName = "initPayment";
                final Class<?> cls = Class.forName("com.renvozo.usercenter.UserCenterOpen");
                final Class<?>[] paramsType = new Class[]{};
                method = cls.getMethod(methodName, paramsType);
                method.setAccessible(true);
                methodCache.put("initPayment", method);
            }
            Object[] args = new Object[]{};
            AspectManager.getInstance().around(new PaymentClosure(new Object[]{method, null, args, Factory.makeJP(paymentJoinPoint, null, method, null, args)}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.a(), "module[ UserCenter ] not fount", Toast.LENGTH_LONG).show();
            }

        }
    }

    static final Object reflectInvoke17(final Method method, Object instance, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(instance, args);
    }

    /**
     * Passes no arguments, so the target is looked up with an empty parameter list.
     */
    public static void onRequestPhonePermissions() {
        try {
            Method method = methodCache.get("onRequestPhonePermissions");
            if (method == null) {
                final String methodName = "onRequestPhonePermissions";
                final Class<?> cls = Class.forName("com.renvozo.usercenter.UserCenterOpen");
                final Class<?>[] paramsType = new Class[]{};
                method = cls.getMethod(methodName, paramsType);
                method.setAccessible(true);
                methodCache.put("onRequestPhonePermissions", method);
            }
            Object[] args = new Object[]{};
            AspectManager.getInstance().around(new PhonePermissionsClosure(new Object[]{method, null, args, Factory.makeJP(phonePermissionsJoinPoint, null, method, null, args)}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.a(), "module[ UserCenter ] not fount", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * The last reflectInvoke helper; like the others, it propagates any exception from
     * Method.invoke to its caller.
     */
    static final Object reflectInvoke18(final Method method, Object instance, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(instance, args);
    }

    /**
     * Declared without initializers, so the values set by initJoinPoints in the static block are
     * kept. Each route reads only its own field when it calls makeJP.
     */
    private static JoinPoint.StaticPart accessTokenJoinPoint;
    private static JoinPoint.StaticPart accountUidJoinPoint;
    private static JoinPoint.StaticPart loadCountyTaskJoinPoint;
    private static JoinPoint.StaticPart settingMainActivityJoinPoint;
    private static JoinPoint.StaticPart userAccountJoinPoint;
    private static JoinPoint.StaticPart selfieCameraSettingJoinPoint;
    private static JoinPoint.StaticPart walletJoinPoint;
    private static JoinPoint.StaticPart mtcpWebJoinPoint;
    private static JoinPoint.StaticPart paymentJoinPoint;
    private static JoinPoint.StaticPart phonePermissionsJoinPoint;
    private static JoinPoint.StaticPart oldAccountUidJoinPoint;
    private static JoinPoint.StaticPart accountUidLongJoinPoint;
    private static JoinPoint.StaticPart accountLogoutJoinPoint;
    private static JoinPoint.StaticPart accountSessionValidJoinPoint;
    private static JoinPoint.StaticPart accountUserInfoJoinPoint;
    private static JoinPoint.StaticPart initMeituAccountJoinPoint;
    private static JoinPoint.StaticPart userPlanActivityJoinPoint;
    private static JoinPoint.StaticPart personalSettingActivityJoinPoint;

    // Static join point descriptors for each Method.invoke call site, keyed by source line.
    private static void initJoinPoints() {
        // Ties the factory to this class and a file name; every static part it makes reports them
        // as the source of the call.
        Factory factory = new Factory("UserCenterModuleRouter.java", UserCenterModuleRouter.class);
        // The makeMethodSig arguments after the modifier string are the method name, the declaring
        // type, and then the parameter types, parameter names and exception types as
        // colon-separated lists, ending with the return type. "[Ljava.lang.Object;" is the JVM
        // binary name for Object[].
        accessTokenJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 31);
        // Same Method.invoke signature as above. Only the trailing integer argument differs
        // between these descriptors.
        accountUidJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 55);
        // The exception list includes IllegalArgumentException as it appears in Method.invoke's
        // signature, even though the reflectInvoke helpers declare only the checked exceptions.
        loadCountyTaskJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 266);
        settingMainActivityJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 289);
        userAccountJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 312);
        selfieCameraSettingJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 335);
        walletJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 358);
        mtcpWebJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 381);
        paymentJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 404);
        // Each descriptor is a "method-call" kind, which makes the JoinPoint built in a route
        // describe a call to Method.invoke rather than the execution of a route.
        phonePermissionsJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 427);
        oldAccountUidJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 79);
        accountUidLongJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 103);
        accountLogoutJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 127);
        accountSessionValidJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 150);
        accountUserInfoJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 174);
        initMeituAccountJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 197);
        userPlanActivityJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 220);
        // The last assignment. After it, every StaticPart field used by the routes is non-null.
        personalSettingActivityJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 243);
    }


}
