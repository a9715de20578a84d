/*
 * Routes calls into a separately packaged senior makeup module by finding methods on
 * com.renvozo.makeupsenior.SeniorMakeupModule and invoking them with a null receiver. Each entry
 * point caches its Method in methodCache, builds a join point that describes the call to
 * Method.invoke, and hands its invoker closure to MethodAspect.aroundInvoke, whose proceed path
 * ends in this class's proceed methods. Failures are printed and, on the main thread, shown as a
 * long toast, and are never rethrown to the caller.
 */
package com.renvozo.makeupcore.modular.router;

import android.app.Activity;
import android.os.Looper;
import android.widget.Toast;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeup.aspect.MethodAspect;
import com.renvozo.makeupcore.modular.extra.BeautyMakeupExtra;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SeniorMakeup 模块接口路由
 */
public class SeniorMakeupModuleRouter {

	/**
	 * 启动高级彩妆页面
	 *
	 * @param activity  activity
	 * @param extra     传参封装
	 * @param videoType
	 */
	public static void startSeniorMakeup( Activity activity , BeautyMakeupExtra extra , int videoType ) {
		try {
			// The key combines the reflective name start with the three parameter type names, so
			// it differs from the public name startSeniorMakeup.
			Method method = methodCache.get("start_android.app.Activity_com.renvozo.makeupcore.modular.extra.BeautyMakeupExtra_int");
			if (method == null) {
				// Looks up a method named start, not startSeniorMakeup; ClassNotFoundException or
				// NoSuchMethodException here is handled by the catch.
				method = Class.forName( "com.renvozo.makeupsenior.SeniorMakeupModule" ).getMethod("start" , Activity.class , BeautyMakeupExtra.class , int.class);
				method.setAccessible( true );
				methodCache.put("start_android.app.Activity_com.renvozo.makeupcore.modular.extra.BeautyMakeupExtra_int" , method);
			}
			// videoType is boxed to Integer here and unboxed by invoke for the int parameter; the
			// order must match the getMethod parameter list.
			Object[] argTypes = new Object[]{ activity, extra, videoType };
			JoinPoint joinPoint = Factory.makeJP(startSeniorMakeupJoinPoint , null , method , null , argTypes);
			// StartSeniorMakeupInvoker.run forwards these four values to proceedStartSeniorMakeup.
			AroundClosure closure = new StartSeniorMakeupInvoker( new Object[]{ method , null , argTypes , joinPoint } );
		    MethodAspect.aspectOf().aroundInvoke( closure.linkClosureAndJoinPoint(16) );
		}catch (Exception e) {
			e.printStackTrace();
			// Only the main thread gets a toast; on other threads the exception is only printed.
			if(Looper.myLooper() == Looper.getMainLooper()) {
				Toast.makeText( BaseApplication.getApplication() , "module[ SeniorMakeup ] not fount" , Toast.LENGTH_LONG ).show();
			}
		}
	}

	/**
	 * Asks the senior makeup module to load its material course ad data through the same cached
	 * reflective call and aspect path, with no arguments and no result.
	 */
	public static void loadMaterialCourseAdData() {
		try {
			// No parameters, so the bare method name is the cache key.
			Method method = methodCache.get("loadMaterialCourseAdData");
			if (method == null) {
				method = Class.forName( "com.renvozo.makeupsenior.SeniorMakeupModule" ).getMethod("loadMaterialCourseAdData");
				method.setAccessible( true );
				methodCache.put("loadMaterialCourseAdData" , method);
			}
			Object[] argTypes = new Object[]{ };
			JoinPoint joinPoint = Factory.makeJP(loadMaterialCourseAdJoinPoint , null , method , null , argTypes);
			AroundClosure closure = new LoadMaterialCourseAdInvoker( new Object[]{ method , null , argTypes , joinPoint } );
			MethodAspect.aspectOf().aroundInvoke( closure.linkClosureAndJoinPoint(16) );
		}catch (Exception e) {
			e.printStackTrace();
			if(Looper.myLooper() == Looper.getMainLooper()) {
				Toast.makeText( BaseApplication.getApplication() , "module[ SeniorMakeup ] not fount" , Toast.LENGTH_LONG ).show();
			}
		}
	}

	/**
	 * Created in the static block; concurrent first calls may each resolve the same Method and
	 * overwrite one another's cache entry with an equal value.
	 */
	private static ConcurrentHashMap<String, Method> methodCache;

	/**
	 * Invoked through StartSeniorMakeupInvoker; a null obj suits a static target, and exceptions
	 * thrown by the target arrive wrapped in InvocationTargetException.
	 */
	static final Object proceedStartSeniorMakeup(Method method , Object obj , Object[] args , JoinPoint linkClosure) throws IllegalAccessException , InvocationTargetException {
		return method.invoke( obj , args );
	}

	/**
	 * Declared before the static block so that these null initializers run first and the values
	 * set by initJoinPoints are kept.
	 */
	private static JoinPoint.StaticPart startSeniorMakeupJoinPoint = null;
	private static JoinPoint.StaticPart loadMaterialCourseAdJoinPoint = null;
	private static JoinPoint.StaticPart startSeniorMakeupJoinPointUnused = null;

	/**
	 * Every static part describes a call to Method.invoke(Object, Object[]) on
	 * java.lang.reflect.Method; only the last makeSJP argument differs.
	 */
	private static void initJoinPoints() {
		Factory factory = new Factory("SeniorMakeupModuleRouter.java" , SeniorMakeupModuleRouter.class);
		startSeniorMakeupJoinPoint = factory.makeSJP("method-call" , factory.makeMethodSig("181" , "invoke" , "java.lang.reflect.Method" , "java.lang.Object:[Ljava.lang.Object;" , "arg0:arg1" , "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException" , "java.lang.Object") , 30);
		loadMaterialCourseAdJoinPoint = factory.makeSJP("method-call" , factory.makeMethodSig("181" , "invoke" , "java.lang.reflect.Method" , "java.lang.Object:[Ljava.lang.Object;" , "arg0:arg1" , "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException" , "java.lang.Object") , 53);
		startSeniorMakeupJoinPointUnused = factory.makeSJP("method-call" , factory.makeMethodSig("181" , "invoke" , "java.lang.reflect.Method" , "java.lang.Object:[Ljava.lang.Object;" , "arg0:arg1" , "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException" , "java.lang.Object") , 76);
	}

	static {
		// The join points and the cache are both set up here, before either public method can run.
		initJoinPoints();
		methodCache = new ConcurrentHashMap<String, Method>();
	}

	/**
	 * Reached from LoadMaterialCourseAdInvoker.run; the target is invoked with the stored receiver
	 * and argument array.
	 */
	static final Object proceedLoadMaterialCourseAd(Method method , Object obj , Object[] args , JoinPoint linkClosure) throws IllegalAccessException , InvocationTargetException {
		return method.invoke( obj , args );
	}

}
