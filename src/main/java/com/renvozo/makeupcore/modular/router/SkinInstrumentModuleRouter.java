/*
 * Routes a single call, startSkinInstrument, into the separately packaged
 * com.renvozo.makeupskininstrument.SkinInstrumentModule by reflection. The Method is resolved once
 * and cached, the call is described by a join point for Method.invoke and is sent through
 * MethodAspect.aroundInvoke in a StartSkinInstrumentInvoker closure, which calls back into
 * proceedStartSkinInstrument. A missing module or any other Exception is printed and, on the main
 * thread, shown as a long toast.
 */
package com.renvozo.makeupcore.modular.router;

import android.app.Activity;
import android.os.Looper;
import android.widget.Toast;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeup.aspect.MethodAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SkinInstrument 模块接口路由
 */
public class SkinInstrumentModuleRouter {
	/**
	 * Assigned in the static block, so it is non-null before startSkinInstrument can run.
	 */
	private static ConcurrentHashMap<String, Method> methodCache;

	/**
	 * Performs the real call with a null receiver, as a static invoke; exceptions from the target
	 * are wrapped in InvocationTargetException.
	 */
	static final Object proceedStartSkinInstrument(Method method , Object obj , Object[] args , JoinPoint linkClosure) throws IllegalAccessException , InvocationTargetException {
		return method.invoke( obj , args );
	}

	/**
	 * Its null initializer comes before the static block in the text, so initJoinPoints' value is
	 * not overwritten.
	 */
	private static JoinPoint.StaticPart startSkinInstrumentJoinPoint = null;

	private static void initJoinPoints() {
		Factory factory = new Factory("SkinInstrumentModuleRouter.java" , SkinInstrumentModuleRouter.class);
		// Describes a call to Method.invoke(Object, Object[]) on java.lang.reflect.Method, the
		// same call the public method makes.
		startSkinInstrumentJoinPoint = factory.makeSJP("method-call" , factory.makeMethodSig("181" , "invoke" , "java.lang.reflect.Method" , "java.lang.Object:[Ljava.lang.Object;" , "arg0:arg1" , "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException" , "java.lang.Object") , 28);
	}

	static {
		initJoinPoints();
		methodCache = new ConcurrentHashMap<String, Method>();
	}

	/**
	 * 测肤仪 启动接口
	 * @param activity activity
	 */
	public static void startSkinInstrument( Activity activity ) {
		try {
			Method method = methodCache.get("startSkinInstrument_android.app.Activity");
			if (method == null) {
				// Throws ClassNotFoundException when the skin instrument module is not packaged,
				// which ends in the catch and the toast.
				method = Class.forName( "com.renvozo.makeupskininstrument.SkinInstrumentModule" ).getMethod("startSkinInstrument" , Activity.class);
				method.setAccessible( true );
				methodCache.put("startSkinInstrument_android.app.Activity" , method);
			}
			// Carries the single argument value for invoke; the order and count must match the
			// Activity parameter requested above.
			Object[] argTypes = new Object[]{ activity };
			JoinPoint joinPoint = Factory.makeJP(startSkinInstrumentJoinPoint , null , method , null , argTypes);
			AroundClosure closure = new StartSkinInstrumentInvoker( new Object[]{ method , null , argTypes , joinPoint } );
			MethodAspect.aspectOf().aroundInvoke( closure.linkClosureAndJoinPoint(16) );
		}catch (Exception e) {
			e.printStackTrace();
			// The toast is shown only on the main looper; other threads only print the stack
			// trace.
			if(Looper.myLooper() == Looper.getMainLooper()) {
				Toast.makeText( BaseApplication.getApplication() , "module[ SkinInstrument ] not fount" , Toast.LENGTH_LONG ).show();
			}
		}
	}
}
