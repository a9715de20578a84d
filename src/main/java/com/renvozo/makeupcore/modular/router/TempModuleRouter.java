/*
 * Routes calls to methods of a stub class found by name at runtime, always called with a null
 * receiver. Each public method resolves its Method once through the shared methodCache. It then
 * packs the Method, receiver, arguments and a join point built from a prepared static part into a
 * closure, and passes that closure to AspectManager's around as a proceeding join point.
 * Proceeding runs the closure, which reaches the matching invoke method and Method.invoke. A
 * failure is logged, toasted on the main thread, and turned into a fallback return.
 */
package com.renvozo.makeupcore.modular.router;

import android.app.Activity;
import android.os.Looper;
import android.widget.Toast;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeup.aspect.AspectManager;
import com.renvozo.makeupcore.bean.Country;
import com.renvozo.makeupcore.bean.ModelAlbumBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/*************************
 *                         Module 路由框架
 *************************/
public class TempModuleRouter {

    //TempModule 域名
    private static final String DOMAIN_TEMP = "[ Temp ]";

    //反射调用 invoke 的连接点静态信息
    private static JoinPoint.StaticPart parseModelXmlStaticPart = null;
    private static JoinPoint.StaticPart changeCountrySettingStaticPart = null;
    private static JoinPoint.StaticPart gotoFeedbackStaticPart = null;
    private static JoinPoint.StaticPart gotoCheckUpdateStaticPart = null;
    private static JoinPoint.StaticPart changeEnvironmentStaticPart = null;
    private static JoinPoint.StaticPart isShowPreEnvironmentSettingStaticPart = null;

    static {
        // This runs after the field initializers above have set the six static parts to null, so
        // it must stay below them; placed earlier, those initializers would wipe out its work.
        initStaticParts();
    }

    /**
     * The cache is shared across threads and keyed by method name plus parameter type names joined
     * with underscores; two threads that miss at once resolve the same Method, and the later put
     * wins.
     */
    private static ConcurrentHashMap<String, Method> methodCache = new ConcurrentHashMap<>();

    /**
     * Because the target is null, the stub method must be static; an exception thrown inside it
     * arrives wrapped in InvocationTargetException.
     */
    static final Object invokeParseModelXml(Method method, Object target, Object[] args, JoinPoint joinPoint)
            throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }

    /**
     * An argument of the wrong type makes Method.invoke throw IllegalArgumentException, which is
     * unchecked and so absent from the throws clause.
     */
    static final Object invokeChangeCountrySetting(Method method, Object target, Object[] args, JoinPoint joinPoint)
            throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }

    /**
     * For a void stub method, Method.invoke returns null, and that null is passed back unchanged.
     */
    static final Object invokeGotoFeedback(Method method, Object target, Object[] args, JoinPoint joinPoint)
            throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }

    static final Object invokeGotoCheckUpdate(Method method, Object target, Object[] args, JoinPoint joinPoint)
            throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }

    static final Object invokeChangeEnvironment(Method method, Object target, Object[] args, JoinPoint joinPoint)
            throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }

    static final Object invokeIsShowPreEnvironmentSetting(Method method, Object target, Object[] args, JoinPoint joinPoint)
            throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }

    /**
     * Builds one static part per route, each describing a method-call join point on
     * Method.invoke(Object, Object[]); all six share the same signature text and differ only in
     * the trailing number.
     */
    private static void initStaticParts() {
        Factory factory = new Factory("TempModuleRouter.java", TempModuleRouter.class);
        // Parameter and exception type lists are colon-separated strings that the Factory parses
        // into the signature.
        parseModelXmlStaticPart = factory.makeSJP("method-call",
                factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1",
                "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 31);
        changeCountrySettingStaticPart = factory.makeSJP("method-call",
                factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1",
                "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 55);
        gotoFeedbackStaticPart = factory.makeSJP("method-call",
                factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1",
                "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 78);
        gotoCheckUpdateStaticPart = factory.makeSJP("method-call",
                factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1",
                "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 101);
        changeEnvironmentStaticPart = factory.makeSJP("method-call",
                factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1",
                "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 124);
        isShowPreEnvironmentSettingStaticPart = factory.makeSJP("method-call",
                factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1",
                "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 147);
    }

    //解析模特的xml文件
    public static List<ModelAlbumBean> parseModelXml() {
        // Lookup and the advised call share one try, so a missing class, a missing method, or an
        // exception surfacing from around all end in the same catch.
        try {
            // The key for a method without parameters is just its name.
            Method method = methodCache.get("parseModelXml");

            // On a cache miss the stub class is loaded by name; getMethod finds public methods
            // only, so a non-public stub method throws NoSuchMethodException.
            if (method == null) {
                method = Class.forName("com.renvozo.makeup.modular.stub.TempModuleStub")
                        .getMethod("parseModelXml");
                // This lets later calls skip access checks, for example when the stub class itself
                // is not public.
                method.setAccessible(true);
                methodCache.put("parseModelXml", method);
            }

            // An empty array, not null, so the join point reports zero arguments.
            Object[] args = new Object[0];
            // The join point takes the Method as its target, no this, and null plus args as its
            // two arguments, matching Method.invoke's signature.
            JoinPoint joinPoint = Factory.makeJP(parseModelXmlStaticPart, null, method, null, args);
            // The slot order must match what ParseModelXmlCall.run reads.
            Object[] state = new Object[]{method, null, args, joinPoint};
            // linkClosureAndJoinPoint attaches this closure to its join point, so proceeding from
            // the advice runs the stub call; the unchecked cast assumes around hands back the
            // stub's list.
            return (List<ModelAlbumBean>) AspectManager.getInstance().around(new ParseModelXmlCall(state).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            // Toast needs a Looper thread, so only the main thread shows "module[ Temp ] not
            // fount"; other threads only log the stack trace.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.a(), "module" + DOMAIN_TEMP + " not fount", Toast.LENGTH_LONG).show();
            }
        }
        // Reached only after a caught exception, so callers get null rather than an empty list.
        return null;
    }

    //前往检查更新
    public static void gotoCheckUpdate(Activity activity) {
        try {
            // Putting the parameter type in the key keeps overloads of the same name apart in the
            // shared cache.
            Method method = methodCache.get("gotoCheckUpdate_android.app.Activity");

            if (method == null) {
                // getMethod matches exact parameter types, so the stub must declare a public
                // gotoCheckUpdate(Activity).
                method = Class.forName("com.renvozo.makeup.modular.stub.TempModuleStub")
                        .getMethod("gotoCheckUpdate", Activity.class);
                method.setAccessible(true);
                methodCache.put("gotoCheckUpdate_android.app.Activity", method);
            }

            Object[] args = new Object[]{activity};
            JoinPoint joinPoint = Factory.makeJP(gotoCheckUpdateStaticPart, null, method, null, args);
            Object[] state = new Object[]{method, null, args, joinPoint};
            // The value returned by around is dropped because this route returns nothing.
            AspectManager.getInstance().around(new GotoCheckUpdateCall(state).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.a(), "module" + DOMAIN_TEMP + " not fount", Toast.LENGTH_LONG).show();
            }
        }
    }

    //前往反馈
    public static void gotoFeedback(Activity activity, String url) {
        try {
            Method method = methodCache.get("gotoFeedback_android.app.Activity_java.lang.String");

            if (method == null) {
                method = Class.forName("com.renvozo.makeup.modular.stub.TempModuleStub")
                        .getMethod("gotoFeedback", Activity.class, String.class);
                method.setAccessible(true);
                methodCache.put("gotoFeedback_android.app.Activity_java.lang.String", method);
            }

            // The argument order must follow the Activity, String order used in getMethod, or
            // invoke rejects the call.
            Object[] args = new Object[]{activity, url};
            JoinPoint joinPoint = Factory.makeJP(gotoFeedbackStaticPart, null, method, null, args);
            Object[] state = new Object[]{method, null, args, joinPoint};
            AspectManager.getInstance().around(new GotoFeedbackCall(state).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.a(), "module" + DOMAIN_TEMP + " not fount", Toast.LENGTH_LONG).show();
            }
        }
    }

    //更换国家
    public static void changeCountrySetting(Country selectedC) {
        try {
            // The key is built by hand, so it must be kept in step with the parameter types given
            // to getMethod below.
            Method method = methodCache.get("changeCountrySetting_com.renvozo.makeupcore.bean.Country");

            if (method == null) {
                method = Class.forName("com.renvozo.makeup.modular.stub.TempModuleStub")
                        .getMethod("changeCountrySetting", Country.class);
                method.setAccessible(true);
                methodCache.put("changeCountrySetting_com.renvozo.makeupcore.bean.Country", method);
            }

            Object[] args = new Object[]{selectedC};
            JoinPoint joinPoint = Factory.makeJP(changeCountrySettingStaticPart, null, method, null, args);
            Object[] state = new Object[]{method, null, args, joinPoint};
            AspectManager.getInstance().around(new ChangeCountrySettingCall(state).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.a(), "module" + DOMAIN_TEMP + " not fount", Toast.LENGTH_LONG).show();
            }
        }
    }

    //切换环境action
    public static void changeEnvironment() {
        try {
            // Here both the cache key and the stub method are named changeEnvironmentAction,
            // unlike the router method's own name.
            Method method = methodCache.get("changeEnvironmentAction");

            if (method == null) {
                method = Class.forName("com.renvozo.makeup.modular.stub.TempModuleStub")
                        .getMethod("changeEnvironmentAction");
                method.setAccessible(true);
                methodCache.put("changeEnvironmentAction", method);
            }

            Object[] args = new Object[0];
            JoinPoint joinPoint = Factory.makeJP(changeEnvironmentStaticPart, null, method, null, args);
            Object[] state = new Object[]{method, null, args, joinPoint};
            AspectManager.getInstance().around(new ChangeEnvironmentCall(state).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.a(), "module" + DOMAIN_TEMP + " not fount", Toast.LENGTH_LONG).show();
            }
        }
    }

    //是否可显示预切换环境视图
    public static boolean isShowPreEnvironmentSetting() {
        try {
            Method method = methodCache.get("isShowPreEnvironmentSetting");

            if (method == null) {
                method = Class.forName("com.renvozo.makeup.modular.stub.TempModuleStub")
                        .getMethod("isShowPreEnvironmentSetting");
                method.setAccessible(true);
                methodCache.put("isShowPreEnvironmentSetting", method);
            }

            Object[] args = new Object[0];
            JoinPoint joinPoint = Factory.makeJP(isShowPreEnvironmentSettingStaticPart, null, method, null, args);
            Object[] state = new Object[]{method, null, args, joinPoint};
            // The cast unboxes what around returns; a null or non-Boolean result throws inside the
            // try, so the method returns false.
            return (boolean) AspectManager.getInstance().around(new IsShowPreEnvironmentCall(state).linkClosureAndJoinPoint(16));
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.a(), "module" + DOMAIN_TEMP + " not fount", Toast.LENGTH_LONG).show();
            }
        }
        // Any caught exception, including a failed lookup, makes this route return false.
        return false;
    }
}
