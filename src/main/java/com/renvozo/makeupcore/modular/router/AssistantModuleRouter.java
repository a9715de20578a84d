/*
 * Four forwarding methods resolve their target on first use and cache the Method under a key built
 * from the method name and parameter types. Each then builds a join point for the Method.invoke
 * call and passes a named closure class to AspectManager's around advice. Each closure class keeps
 * the state array and calls back into the matching proceed method here. The join point parts and
 * the cache are set up once, in the static initializer, before any call.
 */
package com.renvozo.makeupcore.modular.router;

import android.app.Activity;

import com.renvozo.makeup.aspect.AspectManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Forwards calls to com.renvozo.makeupassistant.ModuleInterface by reflection, through the same
 * around advice as the album router. Here a failure produces no log and no toast.
 */
public class AssistantModuleRouter {

    /**
     * Static parts for each forwarding method, filled in by initJoinPoints during class
     * initialization.
     */
    private static JoinPoint.StaticPart startAssistantHomeSite;
    private static JoinPoint.StaticPart unusedSite;
    private static JoinPoint.StaticPart isExperienceSite;
    private static JoinPoint.StaticPart initAssistantDataSite;
    private static JoinPoint.StaticPart clearAssistantDataSite;
    /**
     * Resolved Methods keyed like "startAssistantHome_android.app.Activity_java.lang.String_int",
     * and shared across threads through ConcurrentHashMap.
     */
    private static ConcurrentHashMap<String, Method> methodCache;

    /**
     * Called by StartAssistantHomeCall.run. It passes the null target and the argument array to
     * Method.invoke, so the module method must be static.
     */
    final static Object proceedStartAssistantHome(Method method, Object target, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }

    /**
     * @param activity 从哪个ac跳转
     */
    public static void startAssistantHome(Activity activity,
                                          String fromWhere,
                                          int apperanceOfContent) {
        // On a cache miss, the method is resolved by exact parameter types Activity, String, int
        // and stored under the matching key.
        try {
            Method method = methodCache.get("startAssistantHome_android.app.Activity_java.lang.String_int");
            if (method == null) {
                // ClassNotFoundException here means the assistant module is absent, and the empty
                // catch then turns the whole call into a no-op.
                final Class<?> moduleInterface = Class.forName("com.renvozo.makeupassistant.ModuleInterface");
                method = moduleInterface.getMethod("startAssistantHome", Activity.class, String.class, int.class);
                method.setAccessible(true);
                methodCache.put("startAssistantHome_android.app.Activity_java.lang.String_int", method);
            }
            // The int is boxed for the Object array, and invoke unboxes it to fit the int
            // parameter.
            Object[] args = new Object[]{activity, fromWhere, apperanceOfContent};
            JoinPoint joinPoint = Factory.makeJP(startAssistantHomeSite, null, method, null, args);
            // The state order is method, target, arguments, join point, matching the indices
            // StartAssistantHomeCall reads.
            AspectManager.aspectOf().around(new StartAssistantHomeCall(new Object[]{method, null, args, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
        }
    }

    /**
     * Called by IsExperienceCall.run; it returns the module's boxed result unchanged.
     */
    final static Object proceedIsExperienceAIAssistant(Method method, Object target, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }

    public static boolean isExperienceAIAssistant() {
        try {
            Method method = methodCache.get("isExperienceAIAssistant");
            if (method == null) {
                final Class<?> moduleInterface = Class.forName("com.renvozo.makeupassistant.ModuleInterface");
                method = moduleInterface.getMethod("isExperienceAIAssistant");
                method.setAccessible(true);
                methodCache.put("isExperienceAIAssistant", method);
            }
            Object[] args = new Object[0];
            JoinPoint joinPoint = Factory.makeJP(isExperienceSite, null, method, null, args);
            // Unboxing a null or non-Boolean result throws, and the catch returns false, so
            // callers cannot tell a failure from a real false answer.
            return (boolean) AspectManager.aspectOf().around(new IsExperienceCall(new Object[]{method, null, args, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Called by InitAssistantDataCall.run when the advice proceeds.
     */
    final static Object proceedInitAssistantData(Method method, Object target, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }

    public static void initAssistantData() {
        try {
            Method method = methodCache.get("initAssistantData");
            if (method == null) {
                final Class<?> moduleInterface = Class.forName("com.renvozo.makeupassistant.ModuleInterface");
                method = moduleInterface.getMethod("initAssistantData");
                method.setAccessible(true);
                methodCache.put("initAssistantData", method);
            }
            Object[] args = new Object[0];
            JoinPoint joinPoint = Factory.makeJP(initAssistantDataSite, null, method, null, args);
            // The around result is ignored because this method returns nothing.
            AspectManager.aspectOf().around(new InitAssistantDataCall(new Object[]{method, null, args, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
        }
    }

    /**
     * Called by ClearAssistantDataCall.run when the advice proceeds.
     */
    final static Object proceedClearAssistantData(Method method, Object target, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }

    public static void clearAssistantData() {
        try {
            Method method = methodCache.get("clearAssistantData");
            if (method == null) {
                final Class<?> moduleInterface = Class.forName("com.renvozo.makeupassistant.ModuleInterface");
                method = moduleInterface.getMethod("clearAssistantData");
                method.setAccessible(true);
                methodCache.put("clearAssistantData", method);
            }
            Object[] args = new Object[0];
            JoinPoint joinPoint = Factory.makeJP(clearAssistantDataSite, null, method, null, args);
            // The state array follows the same index order that ClearAssistantDataCall reads.
            AspectManager.aspectOf().around(new ClearAssistantDataCall(new Object[]{method, null, args, joinPoint}).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
        }
    }

    /**
     * Creates one method-call static part per forwarding method, each describing
     * Method.invoke(Object, Object[]). They share that signature and differ only in the last
     * argument.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("AssistantModuleRouter.java", AssistantModuleRouter.class);
        startAssistantHomeSite = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 28);
        unusedSite = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 51);
        isExperienceSite = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 74);
        initAssistantDataSite = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 98);
        clearAssistantDataSite = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 121);
    }


    static {
        // Class initialization runs this before any static method, so the parts and the cache are
        // ready. Without the cache, every call would end in the empty catch.
        initJoinPoints();
        methodCache = new ConcurrentHashMap<>();
    }
}
