/*
 * Forwards each static entry point to a matching public method of
 * com.renvozo.makeuptry.TryMakeupModule, found by reflection and called with a null receiver. An
 * entry point first looks up a cached Method under a key made of the name and parameter types,
 * resolving and caching it on a miss. It then packs the Method, the arguments and a join point
 * into an AspectJ around-closure and hands that to MethodInvokeAspect.aroundMethodInvoke. When the
 * aspect proceeds, the closure calls one of the invoke helpers, which performs Method.invoke. The
 * join-point descriptors and the method cache are shared by all calls and set up once in the
 * static initializer, and any Exception yields null, false or no effect.
 */
package com.renvozo.makeupcore.modular.router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.bean.trymakeup.TryMakeupDetailExtra;
import com.renvozo.makeupcore.modular.extra.CameraExtra;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

/*
 *  Calls into com.renvozo.makeuptry.TryMakeupModule through reflection; looked-up methods are cached
 *  by signature and every Method.invoke call is routed through the woven invoke aspect.
 */
public class TryMakeupModuleRouter {

    /**
     * Static descriptors of the Method.invoke call behind each entry point; makeJP pairs one of
     * them with the live arguments on every call, so they must be assigned before any entry point
     * runs, which the static initializer ensures.
     */
    private static org.aspectj.lang.JoinPoint.StaticPart tryMakeupCameraJoinPoint;

    /**
     * Resolved target methods keyed by method name followed by each parameter type name, joined
     * with underscores, e.g. getBrandDetailIntent_android.app.Activity_long; zero-argument methods
     * use the bare name. Two threads that miss together both resolve the method, and the later put
     * overwrites with an equal Method.
     */
    private static ConcurrentHashMap<String, Method> methodCache;

    private static org.aspectj.lang.JoinPoint.StaticPart tryHomeJoinPoint;

    private static org.aspectj.lang.JoinPoint.StaticPart startTryMakeupCameraJoinPoint;

    private static org.aspectj.lang.JoinPoint.StaticPart brandDetailJoinPoint;

    private static org.aspectj.lang.JoinPoint.StaticPart productDetailJoinPoint;

    private static org.aspectj.lang.JoinPoint.StaticPart tryMakeupSwitchJoinPoint;

    private static org.aspectj.lang.JoinPoint.StaticPart gotoStatisticsJoinPoint;

    private static org.aspectj.lang.JoinPoint.StaticPart productJoinPoint;

    private static org.aspectj.lang.JoinPoint.StaticPart pendingJoinPoint;

    private static org.aspectj.lang.JoinPoint.StaticPart extraJoinPoint;

    private static org.aspectj.lang.JoinPoint.StaticPart downloadStateJoinPoint;

    private static org.aspectj.lang.JoinPoint.StaticPart reloadJoinPoint;

    private static org.aspectj.lang.JoinPoint.StaticPart showTryMakeupJoinPoint;

    private static org.aspectj.lang.JoinPoint.StaticPart processTryOnJoinPoint;

    private static org.aspectj.lang.JoinPoint.StaticPart processTryColorJoinPoint;

    private static org.aspectj.lang.JoinPoint.StaticPart startTryMakeupHomeJoinPoint;

    private static org.aspectj.lang.JoinPoint.StaticPart cosmeticProductTryJoinPoint;

    static {
        // Descriptors are built before the cache is created; class initialization completes both
        // before any static entry point can execute, so callers never see either field unset.
        initJoinPoints();
        methodCache = new ConcurrentHashMap<String, Method>();
    }

    // Bodies of the woven Method.invoke calls; each closure forwards its captured state to one of these.
    static final Object invokeTryHome(Method method, Object obj, Object[] args, org.aspectj.lang.JoinPoint jp) throws IllegalAccessException, InvocationTargetException {
        // Each helper in this group has the same body: Method.invoke with the captured receiver
        // and arguments. Reflection accepts a null receiver only for static methods; for an
        // instance method it throws NullPointerException. Exceptions thrown by the target arrive
        // wrapped in InvocationTargetException and pass up through the aspect to the entry point's
        // catch.
        return method.invoke(obj, args);
    }

    static final Object invokeTryMakeupCameraIntent(Method method, Object obj, Object[] args, org.aspectj.lang.JoinPoint jp) throws IllegalAccessException, InvocationTargetException {
        // IllegalArgumentException from a wrong argument count or type is unchecked, so it is not
        // declared here, yet it still reaches the entry point's catch like the declared
        // exceptions.
        return method.invoke(obj, args);
    }

    static final Object invokeTryMakeupSwitch(Method method, Object obj, Object[] args, org.aspectj.lang.JoinPoint jp) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, args);
    }

    static final Object invokeShowTryMakeup(Method method, Object obj, Object[] args, org.aspectj.lang.JoinPoint jp) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, args);
    }

    static final Object invokeStartTryMakeupCamera(Method method, Object obj, Object[] args, org.aspectj.lang.JoinPoint jp) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, args);
    }

    static final Object invokeBrandDetailIntent(Method method, Object obj, Object[] args, org.aspectj.lang.JoinPoint jp) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, args);
    }

    static final Object invokeProductDetailIntent(Method method, Object obj, Object[] args, org.aspectj.lang.JoinPoint jp) throws IllegalAccessException, InvocationTargetException {
        // Called by TryMakeupDetailIntentAction.run with state[0..3] cast back to Method,
        // receiver, argument array and join point, so getProductDetailIntent must pack its state
        // in exactly that order.
        return method.invoke(obj, args);
    }

    static final Object invokeGotoStatistics(Method method, Object obj, Object[] args, org.aspectj.lang.JoinPoint jp) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, args);
    }

    static final Object invokeProduct(Method method, Object obj, Object[] args, org.aspectj.lang.JoinPoint jp) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, args);
    }

    static final Object invokeProcessTryOn(Method method, Object obj, Object[] args, org.aspectj.lang.JoinPoint jp) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, args);
    }

    static final Object invokeProcessTryColor(Method method, Object obj, Object[] args, org.aspectj.lang.JoinPoint jp) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, args);
    }

    static final Object invokeDownloadState(Method method, Object obj, Object[] args, org.aspectj.lang.JoinPoint jp) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, args);
    }

    static final Object invokeReloadTryMakeupData(Method method, Object obj, Object[] args, org.aspectj.lang.JoinPoint jp) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, args);
    }

    static final Object invokeStartTryMakeupHome(Method method, Object obj, Object[] args, org.aspectj.lang.JoinPoint jp) throws IllegalAccessException, InvocationTargetException {
        // Reached from StartTryMakeupHomeAction.run; the reflective call itself uses only method,
        // obj and args.
        return method.invoke(obj, args);
    }

    static final Object invokeCosmeticProductTry(Method method, Object obj, Object[] args, org.aspectj.lang.JoinPoint jp) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, args);
    }

    public static Intent getProductDetailIntent(Activity activity, TryMakeupDetailExtra extra) {
        try {
            // The key encodes the name and fully qualified parameter types; it has to match the
            // put below, or the method would be resolved again on every call.
            Method method = methodCache.get("getProductDetailIntent_android.app.Activity_com.renvozo.makeupcore.bean.trymakeup.TryMakeupDetailExtra");
            // ConcurrentHashMap never stores null values, so null here always means this signature
            // has not been resolved yet.
            if (method == null) {
                // Class.forName throws ClassNotFoundException when the module class is absent, and
                // getMethod throws NoSuchMethodException when no public method has exactly these
                // parameter types; both land in the catch and return null.
                method = Class.forName("com.renvozo.makeuptry.TryMakeupModule").
                        getMethod("getProductDetailIntent", new Class[]{android.app.Activity.class, com.renvozo.makeupcore.bean.trymakeup.TryMakeupDetailExtra.class});
                // getMethod returns only public methods; setAccessible(true) additionally skips
                // Java access checks, which matters when the declaring class itself is not public.
                method.setAccessible(true);
                // Cached only after setAccessible, so later callers read a Method that is ready to
                // invoke.
                methodCache.put("getProductDetailIntent_android.app.Activity_com.renvozo.makeupcore.bean.trymakeup.TryMakeupDetailExtra", method);
            }
            // Arguments in the same order as the parameter types given to getMethod, because
            // Method.invoke matches them by position.
            Object[] state = new Object[]{activity, extra};
            // Builds the join point for the Method.invoke call: no this, the Method as target, and
            // invoke's own two arguments, the null receiver and the argument array.
            org.aspectj.lang.JoinPoint jpObj = org.aspectj.runtime.reflect.Factory.makeJP(productDetailJoinPoint, null, method, null, state);
            // Repacks into the layout the closure reads by index: Method, receiver (null),
            // argument array, join point.
            state = new Object[]{method, null, state, jpObj};
            // The aspect singleton receives the closure linked to its join point and controls the
            // proceed; proceeding runs TryMakeupDetailIntentAction.run, which ends in
            // invokeProductDetailIntent. A non-Intent result throws ClassCastException, caught
            // below.
            return (Intent) com.renvozo.makeup.aspect.MethodInvokeAspect.aspectOf().aroundMethodInvoke(new TryMakeupDetailIntentAction(state).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            // Any Exception, whether from lookup, invoke, the target or the cast, becomes null, so
            // callers must null-check; Errors such as NoClassDefFoundError are not caught and
            // propagate.
            return null;
        }
    }

    /**
     * Same lookup and dispatch as getProductDetailIntent, with the brand id as the second
     * argument.
     */
    public static Intent getBrandDetailIntent(Activity activity, long brandId) {

        try {
            Method method = methodCache.get("getBrandDetailIntent_android.app.Activity_long");
            if (method == null) {
                method = Class.forName("com.renvozo.makeuptry.TryMakeupModule").
                        getMethod("getBrandDetailIntent", new Class[]{android.app.Activity.class, long.class});
                method.setAccessible(true);
                methodCache.put("getBrandDetailIntent_android.app.Activity_long", method);
            }
            // brandId is autoboxed to Long here, and Method.invoke unboxes it again for the long
            // parameter: 42L is stored as Long 42 and arrives as 42.
            Object[] state = new Object[]{activity, brandId};
            org.aspectj.lang.JoinPoint jpObj = org.aspectj.runtime.reflect.Factory.makeJP(brandDetailJoinPoint, null, method, null, state);
            state = new Object[]{method, null, state, jpObj};
            return (Intent) com.renvozo.makeup.aspect.MethodInvokeAspect.aspectOf().aroundMethodInvoke(new BrandDetailIntentAction(state).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns nothing, and every failure is swallowed, so callers cannot tell whether the call
     * reached the module.
     */
    public static void startTryMakeupCameraActivity(Activity activity, CameraExtra extra, boolean shareLaunch, int superDownloadLevel) {

        try {
            // Four parameter types in declaration order; primitives appear by their keyword names,
            // boolean and int.
            Method method = methodCache.get("startTryMakeupCameraActivity_android.app.Activity_com.renvozo.makeupcore.modular.extra.CameraExtra_boolean_int");
            if (method == null) {
                method = Class.forName("com.renvozo.makeuptry.TryMakeupModule").
                        getMethod("startTryMakeupCameraActivity", new Class[]{android.app.Activity.class, com.renvozo.makeupcore.modular.extra.CameraExtra.class, boolean.class, int.class});
                method.setAccessible(true);
                methodCache.put("startTryMakeupCameraActivity_android.app.Activity_com.renvozo.makeupcore.modular.extra.CameraExtra_boolean_int", method);
            }
            // Method.invoke unboxes the Boolean and Integer for the boolean and int parameters, in
            // the order Activity, CameraExtra, boolean, int.
            Object[] state = new Object[]{activity, extra, Boolean.valueOf(shareLaunch), Integer.valueOf(superDownloadLevel)};
            org.aspectj.lang.JoinPoint jpObj = org.aspectj.runtime.reflect.Factory.makeJP(startTryMakeupCameraJoinPoint, null, method, null, state);
            state = new Object[]{method, null, state, jpObj};
            // Whatever value comes back through the aspect is discarded.
            com.renvozo.makeup.aspect.MethodInvokeAspect.aspectOf().aroundMethodInvoke(new StartTryMakeupCameraAction(state).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
        }
    }

    /**
     * A null extra is passed through unchanged, since Method.invoke accepts null for reference
     * parameters.
     */
    public static void gotoTryMakeupStatistics(String extra) {

        try {
            Method method = methodCache.get("gotoTryMakeupStatistics_java.lang.String");
            if (method == null) {
                method = Class.forName("com.renvozo.makeuptry.TryMakeupModule").
                        getMethod("gotoTryMakeupStatistics", new Class[]{java.lang.String.class});
                method.setAccessible(true);
                methodCache.put("gotoTryMakeupStatistics_java.lang.String", method);
            }
            Object[] state = new Object[]{extra};
            org.aspectj.lang.JoinPoint jpObj = org.aspectj.runtime.reflect.Factory.makeJP(gotoStatisticsJoinPoint, null, method, null, state);
            state = new Object[]{method, null, state, jpObj};
            com.renvozo.makeup.aspect.MethodInvokeAspect.aspectOf().aroundMethodInvoke(new GotoTryMakeupStatisticsAction(state).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
        }
    }

    /**
     * Same shape as getProductDetailIntent, but for the camera intent; any Exception gives the
     * caller null.
     */
    public static Intent getTryMakeupCameraIntent(Activity activity, CameraExtra extra) {

        try {
            Method method = methodCache.get("getTryMakeupCameraIntent_android.app.Activity_com.renvozo.makeupcore.modular.extra.CameraExtra");
            if (method == null) {
                method = Class.forName("com.renvozo.makeuptry.TryMakeupModule").
                        getMethod("getTryMakeupCameraIntent", new Class[]{android.app.Activity.class, com.renvozo.makeupcore.modular.extra.CameraExtra.class});
                method.setAccessible(true);
                methodCache.put("getTryMakeupCameraIntent_android.app.Activity_com.renvozo.makeupcore.modular.extra.CameraExtra", method);
            }
            Object[] state = new Object[]{activity, extra};
            // Each entry point pairs with its own descriptor field: this one uses
            // tryMakeupCameraJoinPoint, while startTryMakeupCameraActivity uses
            // startTryMakeupCameraJoinPoint.
            org.aspectj.lang.JoinPoint jpObj = org.aspectj.runtime.reflect.Factory.makeJP(tryMakeupCameraJoinPoint, null, method, null, state);
            state = new Object[]{method, null, state, jpObj};
            return (Intent) com.renvozo.makeup.aspect.MethodInvokeAspect.aspectOf().aroundMethodInvoke(new TryMakeupCameraIntentAction(state).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The boolean is boxed as the only argument, and any value the module method returns is
     * dropped.
     */
    public static void getTryMakeupSwitch(boolean force) {

        try {
            Method method = methodCache.get("getTryMakeupSwitch_boolean");
            if (method == null) {
                method = Class.forName("com.renvozo.makeuptry.TryMakeupModule").
                        getMethod("getTryMakeupSwitch", new Class[]{boolean.class});
                method.setAccessible(true);
                methodCache.put("getTryMakeupSwitch_boolean", method);
            }
            Object[] state = new Object[]{Boolean.valueOf(force)};
            org.aspectj.lang.JoinPoint jpObj = org.aspectj.runtime.reflect.Factory.makeJP(tryMakeupSwitchJoinPoint, null, method, null, state);
            state = new Object[]{method, null, state, jpObj};
            com.renvozo.makeup.aspect.MethodInvokeAspect.aspectOf().aroundMethodInvoke(new TryMakeupSwitchAction(state).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
        }
    }

    /**
     * Zero-argument lookup: getMethod gets only the name, and the cache key is the bare name.
     */
    public static boolean isShowTryMakeup() {
        try {
            Method method = methodCache.get("isShowTryMakeup");
            if (method == null) {
                method = Class.forName("com.renvozo.makeuptry.TryMakeupModule").
                        getMethod("isShowTryMakeup");
                method.setAccessible(true);
                methodCache.put("isShowTryMakeup", method);
            }
            // An empty array, not null, is passed as invoke's argument list for a method that
            // takes none.
            Object[] state = new Object[]{};
            org.aspectj.lang.JoinPoint jpObj = org.aspectj.runtime.reflect.Factory.makeJP(showTryMakeupJoinPoint, null, method, null, state);
            state = new Object[]{method, null, state, jpObj};
            // Casting the Object result to boolean unboxes it; a null result throws
            // NullPointerException and a non-Boolean throws ClassCastException, and both are
            // caught and turned into false.
            return (boolean) com.renvozo.makeup.aspect.MethodInvokeAspect.aspectOf().aroundMethodInvoke(new IsShowTryMakeupAction(state).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            // False is also the failure value, so a failed lookup reads the same as the module
            // answering false.
            return false;
        }
    }

    /**
     * Gives the module's Product for the id, or null on any Exception.
     */
    public static Product getProduct(long productId) {

        try {
            Method method = methodCache.get("getProduct_long");
            if (method == null) {
                method = Class.forName("com.renvozo.makeuptry.TryMakeupModule").
                        getMethod("getProduct", new Class[]{long.class});
                method.setAccessible(true);
                methodCache.put("getProduct_long", method);
            }
            // The long id is boxed to Long and unboxed again by Method.invoke.
            Object[] state = new Object[]{productId};
            org.aspectj.lang.JoinPoint jpObj = org.aspectj.runtime.reflect.Factory.makeJP(productJoinPoint, null, method, null, state);
            state = new Object[]{method, null, state, jpObj};
            // A result of another type throws ClassCastException here and yields null.
            return (Product) com.renvozo.makeup.aspect.MethodInvokeAspect.aspectOf().aroundMethodInvoke(new GetProductAction(state).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The boolean result is handled as in isShowTryMakeup: null, a wrong type or any failure all
     * give false.
     */
    public static boolean checkProductDownloadState(long productId) {

        try {
            Method method = methodCache.get("checkProductDownloadState_long");
            if (method == null) {
                method = Class.forName("com.renvozo.makeuptry.TryMakeupModule").
                        getMethod("checkProductDownloadState", new Class[]{long.class});
                method.setAccessible(true);
                methodCache.put("checkProductDownloadState_long", method);
            }
            Object[] state = new Object[]{productId};
            org.aspectj.lang.JoinPoint jpObj = org.aspectj.runtime.reflect.Factory.makeJP(downloadStateJoinPoint, null, method, null, state);
            state = new Object[]{method, null, state, jpObj};
            return (boolean) com.renvozo.makeup.aspect.MethodInvokeAspect.aspectOf().aroundMethodInvoke(new CheckProductDownloadStateAction(state).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The string literals, spelled reLoadTryMakeupData, decide which module method runs, not this
     * method's own name; the cache key and the getMethod name must change together.
     */
    public static void reloadTryMakeupData() {

        try {
            Method method = methodCache.get("reLoadTryMakeupData");
            if (method == null) {
                method = Class.forName("com.renvozo.makeuptry.TryMakeupModule").
                        getMethod("reLoadTryMakeupData", new Class[]{});
                method.setAccessible(true);
                methodCache.put("reLoadTryMakeupData", method);
            }
            Object[] state = new Object[]{};
            org.aspectj.lang.JoinPoint jpObj = org.aspectj.runtime.reflect.Factory.makeJP(reloadJoinPoint, null, method, null, state);
            state = new Object[]{method, null, state, jpObj};
            com.renvozo.makeup.aspect.MethodInvokeAspect.aspectOf().aroundMethodInvoke(new ReloadTryMakeupDataAction(state).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
        }
    }

    /**
     * Passes only the activity and ignores any return value from the module.
     */
    public static void startTryMakeupHomeActivity(Activity activity) {

        try {
            Method method = methodCache.get("startTryMakeupHomeActivity_android.app.Activity");
            if (method == null) {
                method = Class.forName("com.renvozo.makeuptry.TryMakeupModule").
                        getMethod("startTryMakeupHomeActivity", new Class[]{android.app.Activity.class});
                method.setAccessible(true);
                methodCache.put("startTryMakeupHomeActivity_android.app.Activity", method);
            }
            // A single-element array; a null activity still reaches the module as its argument.
            Object[] state = new Object[]{activity};
            org.aspectj.lang.JoinPoint jpObj = org.aspectj.runtime.reflect.Factory.makeJP(startTryMakeupHomeJoinPoint, null, method, null, state);
            state = new Object[]{method, null, state, jpObj};
            com.renvozo.makeup.aspect.MethodInvokeAspect.aspectOf().aroundMethodInvoke(new StartTryMakeupHomeAction(state).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
        }
    }

    /**
     * Null on any failure, including an absent module class or a non-Intent result.
     */
    public static Intent getTryHomeIntent(Activity activity) {

        try {
            Method method = methodCache.get("getTryHomeIntent_android.app.Activity");
            if (method == null) {
                method = Class.forName("com.renvozo.makeuptry.TryMakeupModule").
                        getMethod("getTryHomeIntent", new Class[]{android.app.Activity.class});
                method.setAccessible(true);
                methodCache.put("getTryHomeIntent_android.app.Activity", method);
            }
            Object[] state = new Object[]{activity};
            org.aspectj.lang.JoinPoint jpObj = org.aspectj.runtime.reflect.Factory.makeJP(tryHomeJoinPoint, null, method, null, state);
            state = new Object[]{method, null, state, jpObj};
            return (Intent) com.renvozo.makeup.aspect.MethodInvokeAspect.aspectOf().aroundMethodInvoke(new TryHomeIntentAction(state).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Parameters run boolean, Uri, Activity, and the Class array, cache key and argument array all
     * follow that order; reordering one alone gives a cache miss, NoSuchMethodException or
     * IllegalArgumentException, each ending in the silent catch.
     */
    public static void processTryOn(boolean fromColor, Uri uri, Activity activity) {

        try {
            Method method = methodCache.get("processTryOn_boolean_android.net.Uri_android.app.Activity");
            if (method == null) {
                method = Class.forName("com.renvozo.makeuptry.TryMakeupModule").
                        getMethod("processTryOn", new Class[]{boolean.class, android.net.Uri.class, android.app.Activity.class});
                method.setAccessible(true);
                methodCache.put("processTryOn_boolean_android.net.Uri_android.app.Activity", method);
            }
            Object[] state = new Object[]{Boolean.valueOf(fromColor), uri, activity};
            org.aspectj.lang.JoinPoint jpObj = org.aspectj.runtime.reflect.Factory.makeJP(processTryOnJoinPoint, null, method, null, state);
            state = new Object[]{method, null, state, jpObj};
            com.renvozo.makeup.aspect.MethodInvokeAspect.aspectOf().aroundMethodInvoke(new ProcessTryOnAction(state).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
        }
    }

    /**
     * Same parameter list as processTryOn, but a distinct target method, cache key and descriptor.
     */
    public static void processTryColor(boolean fromColor, Uri uri, Activity activity) {

        try {
            Method method = methodCache.get("processTryColor_boolean_android.net.Uri_android.app.Activity");
            if (method == null) {
                method = Class.forName("com.renvozo.makeuptry.TryMakeupModule").
                        getMethod("processTryColor", new Class[]{boolean.class, android.net.Uri.class, android.app.Activity.class});
                method.setAccessible(true);
                methodCache.put("processTryColor_boolean_android.net.Uri_android.app.Activity", method);
            }
            Object[] state = new Object[]{Boolean.valueOf(fromColor), uri, activity};
            org.aspectj.lang.JoinPoint jpObj = org.aspectj.runtime.reflect.Factory.makeJP(processTryColorJoinPoint, null, method, null, state);
            state = new Object[]{method, null, state, jpObj};
            com.renvozo.makeup.aspect.MethodInvokeAspect.aspectOf().aroundMethodInvoke(new ProcessTryColorAction(state).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
        }
    }

    /**
     * The two Strings are passed by position, el then extra, and nulls pass through to the module
     * unchanged.
     */
    public static void cosmeticProductTry(Activity activity, String el, String extra) {

        try {
            Method method = methodCache.get("cosmeticProductTry_android.app.Activity_java.lang.String_java.lang.String");
            if (method == null) {
                method = Class.forName("com.renvozo.makeuptry.TryMakeupModule").
                        getMethod("cosmeticProductTry", new Class[]{android.app.Activity.class, java.lang.String.class, java.lang.String.class});
                method.setAccessible(true);
                methodCache.put("cosmeticProductTry_android.app.Activity_java.lang.String_java.lang.String", method);
            }
            Object[] state = new Object[]{activity, el, extra};
            org.aspectj.lang.JoinPoint jpObj = org.aspectj.runtime.reflect.Factory.makeJP(cosmeticProductTryJoinPoint, null, method, null, state);
            state = new Object[]{method, null, state, jpObj};
            com.renvozo.makeup.aspect.MethodInvokeAspect.aspectOf().aroundMethodInvoke(new CosmeticProductTryAction(state).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
        }
    }

    /**
     * Builds one static part per descriptor field, each describing a call to Method.invoke(Object,
     * Object[]) that declares IllegalAccessException, IllegalArgumentException and
     * InvocationTargetException and returns Object.
     */
    private static void initJoinPoints() {
        // The factory ties every static part it makes to this class and to the given file name.
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("TryMakeupModuleRouter.java", TryMakeupModuleRouter.class);
        // Arguments follow Factory.makeMethodSig: modifiers, method name, declaring type,
        // colon-separated parameter types ([Ljava.lang.Object; is the Object[] form), parameter
        // names, exception types and return type; across these calls only the trailing integer
        // differs.
        startTryMakeupHomeJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 36);
        tryHomeJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 59);
        extraJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 273);
        downloadStateJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 297);
        reloadJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 321);
        showTryMakeupJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 344);
        processTryOnJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 368);
        processTryColorJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 391);
        cosmeticProductTryJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 414);
        // The assignment order here does not matter: each field is written exactly once, and the
        // entry points read them only after the static initializer returns.
        startTryMakeupCameraJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 84);
        tryMakeupCameraJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 107);
        brandDetailJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 131);
        productDetailJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 155);
        tryMakeupSwitchJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 179);
        gotoStatisticsJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 202);
        productJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 225);
        pendingJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 249);
    }
}
