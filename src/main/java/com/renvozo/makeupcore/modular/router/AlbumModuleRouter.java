/*
 * Each public method follows one pattern. It takes the reflected Method from a shared cache or
 * resolves it by class name and exact parameter types, builds a join point for a Method.invoke
 * call, and casts the around result to its declared return type. The static parts and the cache
 * are built once, in the static initializer, and every call reads them. On any exception a method
 * prints the stack trace, shows a toast when it runs on the main thread, and then returns null,
 * false or nothing.
 */
package com.renvozo.makeupcore.modular.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeup.aspect.AspectManager;
import com.renvozo.makeupcore.modular.extra.AlbumExtra;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Forwards each call to com.renvozo.makeupalbum.ModuleInterface, found by name at runtime, so this
 * class has no compile-time reference to the album module. Every call passes through
 * AspectManager's around advice, which reaches the real call through a closure and the matching
 * proceed method below.
 */
public class AlbumModuleRouter {

    /**
     * Static parts for each forwarding method's join point. initJoinPoints sets them once, and
     * each call passes its own part to Factory.makeJP.
     */
    private static JoinPoint.StaticPart getClsSite;
    private static JoinPoint.StaticPart startSite;
    private static JoinPoint.StaticPart startWithExtraSite;
    private static JoinPoint.StaticPart startWithExtraPageSite;
    private static JoinPoint.StaticPart singleTopStartSite;
    private static JoinPoint.StaticPart unusedSite;
    private static JoinPoint.StaticPart isMeizuErrorSite;
    /**
     * Resolved Methods keyed by method name plus parameter type names joined by underscores, so
     * each overload has its own key; for example, start with one Activity uses
     * "start_android.app.Activity". If two threads miss at once, both look the method up and put
     * an equal Method, so the race only repeats work.
     */
    private static ConcurrentHashMap<String, Method> methodCache;

    public static Intent getSingleTopStartIntent(Activity activity,
                                                 AlbumExtra albumExtra) {
        try {
            // A cache hit skips Class.forName and getMethod; a miss resolves the method once and
            // stores it for later calls.
            Method method = methodCache.get("getSingleTopStartIntent_android.app.Activity_com.renvozo.makeupcore.modular.extra.AlbumExtra");
            if (method == null) {
                // Throws ClassNotFoundException when the album module is not in the app, and the
                // catch below handles it.
                final Class<?> moduleInterface = Class.forName("com.renvozo.makeupalbum.ModuleInterface");
                method = moduleInterface.getMethod("getSingleTopStartIntent", Activity.class, AlbumExtra.class);
                // getMethod returns only public methods, but setAccessible still lets invoke
                // succeed when the declaring class itself is not public.
                method.setAccessible(true);
                methodCache.put("getSingleTopStartIntent_android.app.Activity_com.renvozo.makeupcore.modular.extra.AlbumExtra", method);
            }
            Object[] args = new Object[]{activity, albumExtra};
            // The join point describes the call method.invoke(null, args). The caller is static,
            // so this is null, the Method is the target, and the two invoke arguments are null and
            // the args array.
            JoinPoint joinPoint = Factory.makeJP(singleTopStartSite, null, method, null, args);
            // The state array order is method, target, argument array, join point. The target is
            // null, so the module method must be static, or invoke throws NullPointerException. A
            // result that is not an Intent fails the cast and is caught below.
            return (Intent) AspectManager.aspectOf().around(new ModuleInvokeClosure(new Object[]{method, null, args, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            // A toast needs a thread with a Looper, so it is shown only on the main thread. On
            // other threads myLooper is null or a different looper, and only the stack trace is
            // printed.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ Album ] not fount", Toast.LENGTH_LONG).show();
            }
        }
        // Reached only after an exception, so callers must handle a null Intent.
        return null;
    }

    /**
     * Performs the real call when the advice proceeds. Exceptions thrown by the module method
     * itself come back wrapped in InvocationTargetException.
     */
    final static Object proceedGetSingleTopStartIntent(Method method, Object target, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }

    public static void start(Activity activity) {
        try {
            Method method = methodCache.get("start_android.app.Activity");
            if (method == null) {
                final Class<?> moduleInterface = Class.forName("com.renvozo.makeupalbum.ModuleInterface");
                method = moduleInterface.getMethod("start", Activity.class);
                method.setAccessible(true);
                methodCache.put("start_android.app.Activity", method);
            }
            Object[] args = new Object[]{activity};
            JoinPoint joinPoint = Factory.makeJP(startSite, null, method, null, args);
            // The around result is dropped because this overload returns nothing.
            AspectManager.aspectOf().around(new StartClosure(new Object[]{method, null, args, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ Album ] not fount", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same pass-through as the other proceed methods: the null target and the args array go
     * straight to Method.invoke.
     */
    final static Object proceedStart(Method method, Object target, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }

    public static void start(Activity activity, AlbumExtra albumExtra, int requestCode) {
        try {
            Method method = methodCache.get("start_android.app.Activity_com.renvozo.makeupcore.modular.extra.AlbumExtra_int");
            if (method == null) {
                final Class<?> moduleInterface = Class.forName("com.renvozo.makeupalbum.ModuleInterface");
                // Resolution is by exact parameter types, so Activity, AlbumExtra, int selects
                // this overload and not the four-argument one.
                method = moduleInterface.getMethod("start", Activity.class, AlbumExtra.class, int.class);
                method.setAccessible(true);
                methodCache.put("start_android.app.Activity_com.renvozo.makeupcore.modular.extra.AlbumExtra_int", method);
            }
            // requestCode is boxed to Integer for the Object array, and Method.invoke unboxes it
            // to match the int parameter.
            Object[] args = new Object[]{activity, albumExtra, requestCode};
            JoinPoint joinPoint = Factory.makeJP(startWithExtraSite, null, method, null, args);
            AspectManager.aspectOf().around(new StartWithExtraClosure(new Object[]{method, null, args, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ Album ] not fount", Toast.LENGTH_LONG).show();
            }
        }
    }

    final static Object proceedStartWithExtra(Method method, Object target, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }

    public static void start(Activity activity,
                             AlbumExtra albumExtra,
                             int requestCode, int permissionHelper) {
        try {
            Method method = methodCache.get("start_android.app.Activity_com.renvozo.makeupcore.modular.extra.AlbumExtra_int_int");
            if (method == null) {
                final Class<?> moduleInterface = Class.forName("com.renvozo.makeupalbum.ModuleInterface");
                // The extra int makes this a separate overload, with its own cache key ending in
                // _int_int.
                method = moduleInterface.getMethod("start", Activity.class, AlbumExtra.class, int.class, int.class);
                method.setAccessible(true);
                methodCache.put("start_android.app.Activity_com.renvozo.makeupcore.modular.extra.AlbumExtra_int_int", method);
            }
            // Both ints are boxed here and unboxed by invoke in the same order as the parameter
            // list.
            Object[] args = new Object[]{activity, albumExtra, requestCode, permissionHelper};
            JoinPoint joinPoint = Factory.makeJP(startWithExtraPageSite, null, method, null, args);
            AspectManager.aspectOf().around(new StartWithExtraPageClosure(new Object[]{method, null, args, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ Album ] not fount", Toast.LENGTH_LONG).show();
            }
        }
    }

    final static Object proceedStartWithExtraPage(Method method, Object target, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }

    public static Class getCls() {
        try {
            Method method = methodCache.get("getCls");
            if (method == null) {
                final Class<?> moduleInterface = Class.forName("com.renvozo.makeupalbum.ModuleInterface");
                method = moduleInterface.getMethod("getCls");
                method.setAccessible(true);
                methodCache.put("getCls", method);
            }
            Object[] args = new Object[0];
            JoinPoint joinPoint = Factory.makeJP(getClsSite, null, method, null, args);
            // Returns whatever Class the module reports; a non-Class result fails the cast and is
            // caught.
            return (Class) AspectManager.aspectOf().around(new GetClsClosure(new Object[]{method, null, args, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ Album ] not fount", Toast.LENGTH_LONG).show();
            }
            // Failure yields null, so callers must check before using the class.
            return null;
        }
    }

    final static Object proceedGetCls(Method method, Object target, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }

    public static boolean isMeizuMediaGalleryError() {
        try {
            Method method = methodCache.get("isMeizuMediaGalleryError");
            if (method == null) {
                final Class<?> moduleInterface = Class.forName("com.renvozo.makeupalbum.ModuleInterface");
                method = moduleInterface.getMethod("isMeizuMediaGalleryError");
                method.setAccessible(true);
                methodCache.put("isMeizuMediaGalleryError", method);
            }
            Object[] args = new Object[0];
            JoinPoint joinPoint = Factory.makeJP(isMeizuErrorSite, null, method, null, args);
            // The Object result is cast to Boolean and unboxed. A null result throws
            // NullPointerException and a non-Boolean result throws ClassCastException, and the
            // catch turns both into false.
            return (boolean) AspectManager.aspectOf().around(new IsMeizuMediaGalleryErrorClosure(new Object[]{method, null, args, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ Album ] not fount", Toast.LENGTH_LONG).show();
            }
            // Callers cannot tell a failed lookup from a real false answer.
            return false;
        }
    }

    final static Object proceedIsMeizuMediaGalleryError(Method method, Object target, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }

    /**
     * Creates a factory for this class and one static part per forwarding method. Each describes a
     * method-call join point on Method.invoke(Object, Object[]), with its declared exceptions and
     * an Object return. All share that signature and differ only in the final argument.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("AlbumModuleRouter.java", AlbumModuleRouter.class);
        getClsSite = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 31);
        startSite = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 55);
        startWithExtraSite = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 78);
        startWithExtraPageSite = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 101);
        singleTopStartSite = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 124);
        unusedSite = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 148);
        isMeizuErrorSite = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 172);
    }

    static {
        // Runs at class initialization, so the static parts and the cache exist before any public
        // method can run. Without it, methodCache.get would throw NullPointerException and every
        // call would fall into its catch.
        initJoinPoints();
        methodCache = new ConcurrentHashMap<>();
    }
}
