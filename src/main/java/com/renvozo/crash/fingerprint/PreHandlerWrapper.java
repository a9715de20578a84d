/*
 * Installs a Thread pre-handler that tags each uncaught throwable with the crash fingerprint
 * before passing it to the pre-handler that was there before. replacePreHandler finds the Thread
 * getter and setter for that pre-handler, reads the current one, wraps it in a new instance and
 * stores the wrapper. Each reflective invoke goes through MethodAspect's around method, with a
 * closure whose run calls one of the static invoke helpers. The static parts for those join points
 * are built once when the class loads. Any exception along the way makes replacePreHandler return
 * false, so the caller can fall back.
 */
package com.renvozo.crash.fingerprint;

import android.os.Build;
import android.util.Log;

import com.renvozo.makeup.aspect.MethodAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class PreHandlerWrapper implements Thread.UncaughtExceptionHandler {

    static boolean replacePreHandler() {
        try {
            final Method getPreHandler;
            final Method setPreHandler;
            // Below P the two Thread methods are found with direct getDeclaredMethod calls; a
            // missing method throws and leads to a false return.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                getPreHandler = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
                setPreHandler = Thread.class.getDeclaredMethod("setUncaughtExceptionPreHandler", Thread.UncaughtExceptionHandler.class);
            } else {
                // Looked up through Class.getDeclaredMethod via reflection
                Method method = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
                // Arguments for getDeclaredMethod(String, Class[]): the getter name and null for
                // the parameter types, selecting the no-argument getter.
                Object[] getArgs = {"getUncaughtExceptionPreHandler", null};
                // The join point records the reflective Method as target, with Thread.class and
                // the argument array; the closure state repeats these values in the order
                // GetPreHandlerInvoker.run casts them.
                JoinPoint getJoinPoint = Factory.makeJP(getPreHandlerJoinPoint, null, method, Thread.class, getArgs);
                getPreHandler = (Method) MethodAspect.aspectOf().aroundMethodInvoke(
                        new GetPreHandlerInvoker(new Object[]{method, Thread.class, getArgs, getJoinPoint}).linkClosureAndJoinPoint(16));
                // The setter is looked up with one parameter type, UncaughtExceptionHandler.
                Object[] setArgs = {"setUncaughtExceptionPreHandler", new Class[]{Thread.UncaughtExceptionHandler.class}};
                JoinPoint setJoinPoint = Factory.makeJP(setPreHandlerJoinPoint, null, method, Thread.class, setArgs);
                setPreHandler = (Method) MethodAspect.aspectOf().aroundMethodInvoke(
                        new SetPreHandlerInvoker(new Object[]{method, Thread.class, setArgs, setJoinPoint}).linkClosureAndJoinPoint(16));
            }

            // A null target is passed to invoke, which works only because the getter and setter
            // are static; the getter takes no arguments.
            Object[] getHandlerArgs = new Object[0];
            JoinPoint getHandlerPoint = Factory.makeJP(getHandlerJoinPoint, null, getPreHandler, null, getHandlerArgs);
            // The current pre-handler may be null, in which case the wrapper tags the throwable
            // and forwards it nowhere.
            final Thread.UncaughtExceptionHandler handler = (Thread.UncaughtExceptionHandler) MethodAspect.aspectOf().aroundMethodInvoke(
                    new GetHandlerInvoker(new Object[]{getPreHandler, null, getHandlerArgs, getHandlerPoint}).linkClosureAndJoinPoint(16));
            // Order matters: the old handler must be read before the wrapper is stored, or the
            // wrapper would become its own delegate.
            final PreHandlerWrapper wrapped = new PreHandlerWrapper(handler);
            Object[] setHandlerArgs = {wrapped};
            JoinPoint setHandlerPoint = Factory.makeJP(setHandlerJoinPoint, null, setPreHandler, null, setHandlerArgs);
            MethodAspect.aspectOf().aroundMethodInvoke(
                    new SetHandlerInvoker(new Object[]{setPreHandler, null, setHandlerArgs, setHandlerPoint}).linkClosureAndJoinPoint(16));

            // In debug mode the getter is invoked again and compared by reference with the
            // wrapper, only to log whether the replacement took effect.
            if (FingerprintConfig.DEBUG) {
                Object[] logArgs = new Object[0];
                JoinPoint logPoint = Factory.makeJP(logJoinPoint, null, getPreHandler, null, logArgs);
                Log.d("CrashFingerprint", MethodAspect.aspectOf().aroundMethodInvoke(
                        new LogInvoker(new Object[]{getPreHandler, null, logArgs, logPoint}).linkClosureAndJoinPoint(16)) == wrapped
                        ? "replacePreHandler: succeed." : "replacePreHandler: failed.");
            }

            // True once the setter was invoked without an exception, whatever the debug read-back
            // showed.
            return true;
        } catch (Exception e) {
            if (FingerprintConfig.DEBUG) {
                Log.d("CrashFingerprint", "replacePreHandler", e);
            }
        }

        return false;
    }

    /**
     * Pre-handler in place before the wrapper was installed; may be null.
     */
    private final Thread.UncaughtExceptionHandler delegate;

    /**
     * Reached from GetPreHandlerInvoker.run; invokes the Method on argOne with argTwo as
     * arguments, so reflective failures surface as IllegalAccessException or
     * InvocationTargetException.
     */
    static final Object invokeGetPreHandler(Method method, Object argOne, Object[] argTwo, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(argOne, argTwo);
    }

    private PreHandlerWrapper(Thread.UncaughtExceptionHandler delegate) {
        this.delegate = delegate;
    }

    /**
     * Unlike ChainedExceptionHandler, it tags without checking that it is still installed; the
     * same throwable object then goes to the previous pre-handler.
     */
    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        if (FingerprintConfig.DEBUG) {
            Log.d("CrashFingerprint", "PreHandler thread: " + thread.getName(), throwable);
        }
        final Throwable copy = CrashFingerprint.fingerprint(throwable);
        if (delegate != null) {
            delegate.uncaughtException(thread, copy);
        }
    }

    /**
     * Reached from SetPreHandlerInvoker.run; the same reflective invoke, here used to look up the
     * setter.
     */
    static final Object invokeSetPreHandler(Method method, Object argOne, Object[] argTwo, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(argOne, argTwo);
    }

    /**
     * Reached from GetHandlerInvoker.run to read the current pre-handler.
     */
    static final Object invokeGetHandler(Method method, Object argOne, Object[] argTwo, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(argOne, argTwo);
    }

    /**
     * Reached from SetHandlerInvoker.run to store the wrapper as the pre-handler.
     */
    static final Object invokeSetHandler(Method method, Object argOne, Object[] argTwo, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(argOne, argTwo);
    }

    /**
     * Reached from LogInvoker.run for the debug read-back of the pre-handler.
     */
    static final Object invokeLog(Method method, Object argOne, Object[] argTwo, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(argOne, argTwo);
    }

    /**
     * One static part per reflective invoke; all five describe Method.invoke and differ only in
     * their final argument.
     */
    private static JoinPoint.StaticPart getPreHandlerJoinPoint;
    private static JoinPoint.StaticPart setPreHandlerJoinPoint;
    private static JoinPoint.StaticPart getHandlerJoinPoint;
    private static JoinPoint.StaticPart setHandlerJoinPoint;
    private static JoinPoint.StaticPart logJoinPoint;

    /**
     * Called by the static block below, so the parts exist before replacePreHandler builds join
     * points from them.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("WrappedUncaughtExceptionPreHandler.java", PreHandlerWrapper.class);
        getPreHandlerJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 39);
        setPreHandlerJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 40);
        getHandlerJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 42);
        setHandlerJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 44);
        logJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 46);

    }

    static {
        initJoinPoints();
    }
}
