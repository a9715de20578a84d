/*
 * Routes calls from this core module into the material center module without a compile-time
 * dependency: each public method looks up the matching public method of
 * com.renvozo.makeupmaterialcenter.ModuleInterface by reflection, caches it and calls it with a
 * null target. The call is not made directly; it is wrapped in a runner closure plus an AspectJ
 * join point and handed to MethodInvokeAspect's around advice, and the runner calls back into the
 * matching package-private invoke method here. The join point static parts are built once at class
 * load and shared by all calls. Any failure, such as the module class being absent, is caught,
 * printed, shown as a toast on the main thread, and turned into a null or false result.
 */
package com.renvozo.makeupcore.modular.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeup.aspect.MethodInvokeAspect;
import com.renvozo.makeupcore.modular.extra.MaterialCenterExtra;
import com.renvozo.makeupcore.modular.extra.MaterialDetailExtra;
import com.renvozo.makeupcore.modular.extra.MaterialManageExtra;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 素材中心（MaterialCenter）module对外接口路由，通过反射调用该 module 的 ModuleInterface
 */
public class MaterialCenterModuleRouter {
    /**
     * Module label used only in the failure toast text.
     */
    private static final String MODULE_NAME = "MaterialCenter";
    /**
     * Resolved Methods keyed by method name plus parameter type names, so Class.forName and
     * getMethod run only on a miss; two threads missing at once may both resolve and both put,
     * leaving one equal Method in the map.
     */
    private static ConcurrentHashMap<String, Method> methodCache = new ConcurrentHashMap<>();

    /**
     * Static join point parts, one per routed method, all filled by initJoinPoints when the class
     * loads; each is passed to Factory.makeJP on every call to its method.
     */
    private static JoinPoint.StaticPart detailIntentJoinPoint = null;
    private static JoinPoint.StaticPart gridStyleTabJoinPoint = null;
    private static JoinPoint.StaticPart recommendTabJoinPoint = null;
    private static JoinPoint.StaticPart detailEnterLogJoinPoint = null;
    private static JoinPoint.StaticPart beautyDownloadLogJoinPoint = null;
    private static JoinPoint.StaticPart cameraDownloadLogJoinPoint = null;
    private static JoinPoint.StaticPart managerResultJoinPoint = null;
    private static JoinPoint.StaticPart centerIntentJoinPoint = null;
    private static JoinPoint.StaticPart startCenterResultJoinPoint = null;

    static {
        // This block must stay after the field declarations: static initializers run in source
        // order, so placing it above them would let the null initializers wipe out the parts it
        // creates.
        initJoinPoints();
    }

    /**
     * Starts the material center screen for a result from the given fragment through the module's
     * startCenterActivityForResult(Fragment, MaterialCenterExtra, int); nothing is returned, so a
     * failure is visible only through the log and the toast.
     */
    public static void startCenterActivityForResult(Fragment fragment, MaterialCenterExtra extra, int requestCode) {
        try {
            // Cache key is the method name followed by each parameter type name, joined with
            // underscores, so overloads get distinct keys; every router method uses its own
            // literal.
            String key = "startCenterActivityForResult_androidx.fragment.app.Fragment_com.renvozo.makeupcore.modular.extra.MaterialCenterExtra_int";
            Method m = methodCache.get(key);
            // On a miss Class.forName throws ClassNotFoundException when the module class is
            // absent, and getMethod throws NoSuchMethodException when the signature differs; both
            // end in the catch block.
            if (m == null) {
                Class clazz = Class.forName("com.renvozo.makeupmaterialcenter.ModuleInterface");
                Class[] param = new Class[]{Fragment.class, MaterialCenterExtra.class, int.class};
                m = clazz.getMethod("startCenterActivityForResult", param);
                m.setAccessible(true);
                // The Method is stored only after lookup succeeds, so a failed lookup is retried
                // on the next call.
                methodCache.put(key, m);
            }

            // requestCode is boxed to Integer here; Method.invoke unboxes it back for the int
            // parameter.
            Object[] args = new Object[]{fragment, extra, requestCode};

            // The join point records the call as Method.invoke with m as its target and the two
            // arguments null and args, mirroring the reflective call the runner will make.
            JoinPoint joinPoint = Factory.makeJP(startCenterResultJoinPoint, null, m, null, args);

            // The runner state is laid out as Method, target, argument array, join point;
            // linkClosureAndJoinPoint takes the join point from the last slot and ties it to this
            // closure, and the resulting ProceedingJoinPoint is what the aspect's around advice
            // receives.
            MethodInvokeAspect.aspectOf().aroundMethodInvoke(new StartCenterResultRunner(new Object[]{m, null, args, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            // Looper.myLooper() is null on threads without a looper and differs from the main
            // looper on other looper threads, so the toast appears only for calls on the main
            // thread; elsewhere only the stack trace is printed.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ " + MODULE_NAME + " ] not fount", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Target of StartCenterResultRunner.run; the joinPoint argument is not read, and the null
     * target makes invoke treat the method as static, while a non-static method would throw
     * NullPointerException into the caller's catch.
     */
    static final Object invokeStartCenterActivityForResult(Method method, Object target, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }

    /**
     * Returns the Intent built by the module's getCenterIntent(Activity, MaterialCenterExtra), or
     * null when any step fails.
     */
    public static Intent getCenterIntent(Activity activity, MaterialCenterExtra extra) {
        try {
            String key = "getCenterIntent_android.app.Activity_com.renvozo.makeupcore.modular.extra.MaterialCenterExtra";
            Method m = methodCache.get(key);
            if (m == null) {
                Class clazz = Class.forName("com.renvozo.makeupmaterialcenter.ModuleInterface");
                Class[] param = new Class[]{Activity.class, MaterialCenterExtra.class};
                m = clazz.getMethod("getCenterIntent", param);
                m.setAccessible(true);
                methodCache.put(key, m);
            }

            Object[] args = new Object[]{activity, extra};

            JoinPoint joinPoint = Factory.makeJP(centerIntentJoinPoint, null, m, null, args);

            // The advice's return value is cast to Intent; a value of another type throws
            // ClassCastException, which the catch turns into a null result.
            return (Intent) MethodInvokeAspect.aspectOf().aroundMethodInvoke(new CenterIntentRunner(new Object[]{m, null, args, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ " + MODULE_NAME + " ] not fount", Toast.LENGTH_LONG).show();
            }
            return null;
        }
    }

    /**
     * Reached from CenterIntentRunner.run; the module's Intent comes back as Object for the cast
     * in getCenterIntent.
     */
    static final Object invokeCenterIntent(Method method, Object target, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }

    /**
     * Same flow as startCenterActivityForResult, but opens the manage screen with a
     * MaterialManageExtra and uses its own cache key and join point part.
     */
    public static void startManagerActivityForResult(Fragment fragment, MaterialManageExtra extra, int requestCode) {
        try {
            String key = "startManagerActivityForResult_androidx.fragment.app.Fragment_com.renvozo.makeupcore.modular.extra.MaterialManageExtra_int";
            Method m = methodCache.get(key);
            if (m == null) {
                Class clazz = Class.forName("com.renvozo.makeupmaterialcenter.ModuleInterface");
                Class[] param = new Class[]{Fragment.class, MaterialManageExtra.class, int.class};
                m = clazz.getMethod("startManagerActivityForResult", param);
                m.setAccessible(true);
                methodCache.put(key, m);
            }

            Object[] args = new Object[]{fragment, extra, requestCode};

            JoinPoint joinPoint = Factory.makeJP(managerResultJoinPoint, null, m, null, args);

            MethodInvokeAspect.aspectOf().aroundMethodInvoke(new ManagerResultRunner(new Object[]{m, null, args, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ " + MODULE_NAME + " ] not fount", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Called from ManagerResultRunner.run with the state captured in
     * startManagerActivityForResult.
     */
    static final Object invokeStartManagerActivityForResult(Method method, Object target, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }

    /**
     * Returns the detail screen Intent from the module's getDetailIntent(Activity,
     * MaterialDetailExtra); unlike getCenterIntent the null fallback sits after the catch block,
     * with the same effect.
     */
    public static Intent getDetailIntent(Activity activity, MaterialDetailExtra extra) {
        try {
            String key = "getDetailIntent_android.app.Activity_com.renvozo.makeupcore.modular.extra.MaterialDetailExtra";
            Method m = methodCache.get(key);
            if (m == null) {
                Class clazz = Class.forName("com.renvozo.makeupmaterialcenter.ModuleInterface");
                Class[] param = new Class[]{Activity.class, MaterialDetailExtra.class};
                m = clazz.getMethod("getDetailIntent", param);
                m.setAccessible(true);
                methodCache.put(key, m);
            }

            Object[] args = new Object[]{activity, extra};

            JoinPoint joinPoint = Factory.makeJP(detailIntentJoinPoint, null, m, null, args);

            return (Intent) MethodInvokeAspect.aspectOf().aroundMethodInvoke(new DetailIntentRunner(new Object[]{m, null, args, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ " + MODULE_NAME + " ] not fount", Toast.LENGTH_LONG).show();
            }
        }
        return null;
    }

    /**
     * Called from DetailIntentRunner.run; its Object result is cast to Intent by getDetailIntent.
     */
    static final Object invokeDetailIntent(Method method, Object target, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }

    /**
     * Forwards a camera-originated download log event to the module's no-argument
     * logConcreteStartDownloadFromCamera; with no parameters the cache key is just the method
     * name.
     */
    public static void logConcreteStartDownloadFromCamera() {
        try {
            String key = "logConcreteStartDownloadFromCamera";
            Method m = methodCache.get(key);
            if (m == null) {
                Class clazz = Class.forName("com.renvozo.makeupmaterialcenter.ModuleInterface");
                Class[] param = new Class[]{};
                m = clazz.getMethod("logConcreteStartDownloadFromCamera", param);
                m.setAccessible(true);
                methodCache.put(key, m);
            }

            // An empty array matches the empty parameter list that Method.invoke expects here.
            Object[] args = new Object[]{};

            JoinPoint joinPoint = Factory.makeJP(cameraDownloadLogJoinPoint, null, m, null, args);

            MethodInvokeAspect.aspectOf().aroundMethodInvoke(new CameraDownloadLogRunner(new Object[]{m, null, args, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ " + MODULE_NAME + " ] not fount", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Called from CameraDownloadLogRunner.run.
     */
    static final Object invokeCameraDownloadLog(Method method, Object target, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }

    /**
     * Beauty counterpart of logConcreteStartDownloadFromCamera, with its own key, static part and
     * runner.
     */
    public static void logConcreteStartDownloadFromBeauty() {
        try {
            String key = "logConcreteStartDownloadFromBeauty";
            Method m = methodCache.get(key);
            if (m == null) {
                Class clazz = Class.forName("com.renvozo.makeupmaterialcenter.ModuleInterface");
                Class[] param = new Class[]{};
                m = clazz.getMethod("logConcreteStartDownloadFromBeauty", param);
                m.setAccessible(true);
                methodCache.put(key, m);
            }

            Object[] args = new Object[]{};

            JoinPoint joinPoint = Factory.makeJP(beautyDownloadLogJoinPoint, null, m, null, args);

            MethodInvokeAspect.aspectOf().aroundMethodInvoke(new BeautyDownloadLogRunner(new Object[]{m, null, args, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ " + MODULE_NAME + " ] not fount", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Called from BeautyDownloadLogRunner.run.
     */
    static final Object invokeBeautyDownloadLog(Method method, Object target, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }

    /**
     * Logs a detail entry for materialID through the module's logDetailEnterFromScheme(long).
     */
    public static void logDetailEnterFromScheme(long materialID) {
        try {
            String key = "logDetailEnterFromScheme_long";
            Method m = methodCache.get(key);
            if (m == null) {
                Class clazz = Class.forName("com.renvozo.makeupmaterialcenter.ModuleInterface");
                Class[] param = new Class[]{long.class};
                m = clazz.getMethod("logDetailEnterFromScheme", param);
                m.setAccessible(true);
                methodCache.put(key, m);
            }

            // materialID is boxed to Long; Method.invoke unboxes it for the long parameter.
            Object[] args = new Object[]{materialID};

            JoinPoint joinPoint = Factory.makeJP(detailEnterLogJoinPoint, null, m, null, args);

            MethodInvokeAspect.aspectOf().aroundMethodInvoke(new DetailEnterLogRunner(new Object[]{m, null, args, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ " + MODULE_NAME + " ] not fount", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Called from DetailEnterLogRunner.run.
     */
    static final Object invokeDetailEnterLog(Method method, Object target, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }

    /**
     * Asks the module whether tabId is its recommend tab, returning false when the lookup or call
     * fails.
     */
    public static boolean isRecommendTab(int tabId) {
        try {
            String key = "isRecommendTab_int";
            Method m = methodCache.get(key);
            if (m == null) {
                Class clazz = Class.forName("com.renvozo.makeupmaterialcenter.ModuleInterface");
                Class[] param = new Class[]{int.class};
                m = clazz.getMethod("isRecommendTab", param);
                m.setAccessible(true);
                methodCache.put(key, m);
            }

            Object[] args = new Object[]{tabId};

            JoinPoint joinPoint = Factory.makeJP(recommendTabJoinPoint, null, m, null, args);

            // The result is cast to Boolean and then unboxed; if the advice returns null, unboxing
            // throws NullPointerException, which the catch reports like a missing module before
            // returning false.
            return (Boolean) MethodInvokeAspect.aspectOf().aroundMethodInvoke(new RecommendTabRunner(new Object[]{m, null, args, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ " + MODULE_NAME + " ] not fount", Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }

    /**
     * Called from RecommendTabRunner.run; the module's boolean comes back boxed as Boolean.
     */
    static final Object invokeRecommendTab(Method method, Object target, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }

    /**
     * Grid-style counterpart of isRecommendTab with the same false fallback.
     */
    public static boolean isGridStyleTab(int tabId) {
        try {
            String key = "isGridStyleTab_int";
            Method m = methodCache.get(key);
            if (m == null) {
                Class clazz = Class.forName("com.renvozo.makeupmaterialcenter.ModuleInterface");
                Class[] param = new Class[]{int.class};
                m = clazz.getMethod("isGridStyleTab", param);
                m.setAccessible(true);
                methodCache.put(key, m);
            }

            Object[] args = new Object[]{tabId};

            JoinPoint joinPoint = Factory.makeJP(gridStyleTabJoinPoint, null, m, null, args);

            return (Boolean) MethodInvokeAspect.aspectOf().aroundMethodInvoke(new GridStyleTabRunner(new Object[]{m, null, args, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ " + MODULE_NAME + " ] not fount", Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }

    /**
     * Called from GridStyleTabRunner.run.
     */
    static final Object invokeGridStyleTab(Method method, Object target, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }

    /**
     * Builds all nine static join point parts once, from the static initializer, before any public
     * method can run; nothing else assigns them.
     */
    private static void initJoinPoints() {
        // The factory is tagged with this source file name and class, which the static parts carry
        // as their source location.
        Factory factory = new Factory("MaterialCenterModuleRouter.java", MaterialCenterModuleRouter.class);
        // Every part uses the same method-call signature for
        // java.lang.reflect.Method.invoke(Object, Object[]) returning Object with its declared
        // exceptions; the parts differ only in the final number passed to makeSJP.
        startCenterResultJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 34);
        centerIntentJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 57);
        managerResultJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 82);
        detailIntentJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 105);
        cameraDownloadLogJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 129);
        beautyDownloadLogJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 152);
        detailEnterLogJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 175);
        recommendTabJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 198);
        gridStyleTabJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 222);
    }
}
