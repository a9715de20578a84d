/*
 * Loads the native effect-core libraries when the class initializes, and exposes JNI calls that
 * set up the native side with an Android context and asset manager and set its log level. The
 * context is shared in a static field. ndkInit sets it, and getAssetManager falls back to fetching
 * the application reflectively from BaseApplication while it is still unset, routing that call
 * through AspectJ around advice.
 */
package com.renvozo.core;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.getkeepsafe.relinker.ReLinker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MTRtEffectConfigJNI {
    private static JoinPoint.StaticPart methodCallJoinPoint = null;
    public static ReLinker.Logger logger;
    private static Context applicationContext;

    static {
        // The join point is built before the libraries load; if a load below throws, class
        // initialization fails and no static method of this class can be used.
        initJoinPoints();
        logger = new ReLinker.Logger() {
            @Override
            public void log(String msg) {
                Log.d("relinker", msg);
            }
        };
        loadLibrary();
    }


    /**
     * Describes a call to Method.invoke as a static AspectJ join point, which getAssetManager
     * attaches to its reflective call.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("MTRtEffectConfigJNI.java", MTRtEffectConfigJNI.class);
        methodCallJoinPoint = factory.makeSJP(
                "method-call",
                factory.makeMethodSig("181",
                        "invoke",
                        "java.lang.reflect.Method",
                        "java.lang.Object:[Ljava.lang.Object;",
                        "arg0:arg1",
                        "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                        "java.lang.Object"),
                94);
    }

    /**
     * A failure to load gnustl_shared or c++_shared is swallowed, so either may be absent; yuv and
     * mtrteffectcore are loaded without a catch, so a failure there reaches the caller.
     */
    public static void loadLibrary() {
        try {
            com.renvozo.mtsoloader.SoLoader.load("gnustl_shared");
        } catch (Throwable throwable) {
        }
        try {
            com.renvozo.mtsoloader.SoLoader.load("c++_shared");
        } catch (Throwable th) {
        }
        com.renvozo.mtsoloader.SoLoader.load("yuv");
        com.renvozo.mtsoloader.SoLoader.load("mtrteffectcore");
    }

    private static native boolean nInit(Context context, AssetManager assetManager);

    private static native void nSetLogLevel(int i);

    /**
     * Uses the context from ndkInit when it is set. Otherwise it calls
     * BaseApplication.getApplication reflectively, caches that application's base context and
     * swallows every reflection failure.
     */
    public static AssetManager getAssetManager() {
        if (applicationContext == null) {
            try {
                Class<?> clazz = Class.forName("com.renvozo.library.application.BaseApplication");
                if (clazz != null) {
                    try {
                        Method method = clazz.getMethod("getApplication");
                        if (method != null) {
                            // the woven call hides Method.invoke's checked exceptions from the compiler
                            if (false) {
                                throw (IllegalAccessException) null;
                            }
                            if (false) {
                                throw (InvocationTargetException) null;
                            }
                            Object[] objArr = new Object[0];
                            // The static method is invoked with a null target and no arguments,
                            // wrapped in a closure and join point for AspectManager's around
                            // advice, whose return value is taken as the Application.
                            Application application = (Application) com.renvozo.makeup.aspect.AspectManager.aspectOf().aroundMethodInvoke(new MTRtEffectConfigJNI$AjcClosure1(new Object[]{method, null, objArr, Factory.makeJP(methodCallJoinPoint, null, method, null, objArr)}).linkClosureAndJoinPoint(16));
                            if (application != null) {
                                applicationContext = application.getBaseContext();
                            }
                        }
                    } catch (IllegalAccessException e) {
                    } catch (NoSuchMethodException e2) {
                    } catch (InvocationTargetException e4) {
                    }
                }
            } catch (ClassNotFoundException e5) {
            }
        }
        return applicationContext.getAssets();
    }

    /**
     * Performs the plain reflective call; the join point argument is not used here.
     */
    static final Object invoke_aroundBody0(Method method, Object obj, Object[] objArr, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(obj, objArr);
    }

    /**
     * Stores the application context first, so later getAssetManager calls skip reflection. If
     * nInit throws an Exception, the libraries are reloaded and nInit is tried once more, and a
     * second failure propagates. A null context returns false.
     */
    public static boolean ndkInit(Context context) {
        if (context != null) {
            applicationContext = context.getApplicationContext();
            try {
                return nInit(context, context.getAssets());
            } catch (Exception e) {
                loadLibrary();
                return nInit(context, context.getAssets());
            }
        }
        return false;
    }

    /**
     * Sends the ordinal, so the declaration order below is what native code sees: ALL is 0 and OFF
     * is 7, and reordering the constants changes the levels.
     */
    public static void setLogLevel(MTRtEffectLogLevel logLevel) {
        nSetLogLevel(logLevel.ordinal());
    }

    public enum MTRtEffectLogLevel {
        MTRTEFFECT_LOG_LEVEL_ALL,
        MTRTEFFECT_LOG_LEVEL_VERBOSE,
        MTRTEFFECT_LOG_LEVEL_DEBUG,
        MTRTEFFECT_LOG_LEVEL_INFO,
        MTRTEFFECT_LOG_LEVEL_WARN,
        MTRTEFFECT_LOG_LEVEL_ERROR,
        MTRTEFFECT_LOG_LEVEL_FATAL,
        MTRTEFFECT_LOG_LEVEL_OFF;
    }
}
