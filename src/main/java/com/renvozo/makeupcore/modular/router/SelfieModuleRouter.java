/*
 * Routes calls into a separately packaged selfie module by finding methods reflectively on
 * com.renvozo.makeupselfie.ModuleInterface and invoking them with a null receiver, as static
 * calls. Each public method resolves its Method once into methodCache, builds an AspectJ join
 * point that describes the call to Method.invoke, wraps the call in its own invoker closure and
 * passes it to MethodAspect.aroundInvoke; the closure's run reaches the matching proceed method
 * here. Any Exception, including a missing module class, is printed and, on the main thread, shown
 * as a long toast, and methods with a result then return null. The static block must finish before
 * any call so that the cache and join points exist.
 */
package com.renvozo.makeupcore.modular.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeup.aspect.MethodAspect;
import com.renvozo.makeupcore.bean.H5Param;
import com.renvozo.makeupcore.modular.extra.CameraExtra;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Selfie 模块接口路由
 */
public class SelfieModuleRouter {

	/**
	 * 获取自拍相机页面的类
	 *
	 * @return 自拍相机页面的类，模块不存在时返回 null
	 */
	public static Class getSelfCameraActCls() {
		try {
			// A method with no parameters is cached under its bare name; methods with parameters
			// append their parameter type names so different signatures never share a key.
			Method method = methodCache.get("getSelfCameraActCls");
			// On a miss, Class.forName throws ClassNotFoundException when the selfie module is
			// absent and getMethod throws NoSuchMethodException when the signature differs, and
			// the catch below handles both.
			if (method == null) {
				method = Class.forName( "com.renvozo.makeupselfie.ModuleInterface" ).getMethod("getSelfCameraActCls");
				// Lets invoke skip the language access check, so it does not fail when, for
				// example, the declaring class itself is not public.
				method.setAccessible( true );
				// Two threads missing at once both resolve and store an equal Method, and the
				// later put replaces the earlier one.
				methodCache.put("getSelfCameraActCls" , method);
			}
			// Despite its name, argTypes carries the argument values given to invoke; it is empty
			// here because the target takes none.
			Object[] argTypes = new Object[]{};
			// The join point models the call method.invoke(null, argTypes): the target is the
			// resolved Method and its two arguments are the null receiver and the argument array.
			JoinPoint joinPoint = Factory.makeJP(getSelfCameraActClsJoinPoint , null , method , null , argTypes);
			// This order must match what GetSelfCameraActClsInvoker.run reads: Method, receiver,
			// arguments, join point.
			AroundClosure closure = new GetSelfCameraActClsInvoker( new Object[]{ method , null , argTypes , joinPoint } );
			// If the aspect returns something other than a Class, the cast throws
			// ClassCastException, and the catch below turns that into a null return.
			return (Class) MethodAspect.aspectOf().aroundInvoke( closure.linkClosureAndJoinPoint(16) );
		}catch (Exception e) {
			e.printStackTrace();
			// The toast appears only on the main looper; on other threads, including threads with
			// no looper where myLooper is null, the failure is only printed.
			if(Looper.myLooper() == Looper.getMainLooper()) {
				Toast.makeText( BaseApplication.getApplication() , "module[ Selfie ] not fount" , Toast.LENGTH_LONG ).show();
			}
		}
		// Reached only after an exception, so null means the call failed, not that the module
		// returned nothing.
		return null;
	}

	/**
	 * 获取打开自拍相机的 Intent
	 *
	 * @param cameraExtra 传参对象
	 * @return 打开自拍相机的 Intent，模块不存在时返回 null
	 */
	public static Intent getSelfieCameraIntent( Activity activity , CameraExtra cameraExtra ) {
		try {
			// The key joins the name and both parameter type names with underscores; it must be
			// kept in step with the getMethod parameter list below.
			Method method = methodCache.get("getSelfieCameraIntent_android.app.Activity_com.renvozo.makeupcore.modular.extra.CameraExtra");
			if (method == null) {
				method = Class.forName( "com.renvozo.makeupselfie.ModuleInterface" ).getMethod("getSelfieCameraIntent" , Activity.class , CameraExtra.class);
				method.setAccessible( true );
				methodCache.put("getSelfieCameraIntent_android.app.Activity_com.renvozo.makeupcore.modular.extra.CameraExtra" , method);
			}
			// Values must follow the getMethod parameter order, activity then cameraExtra; a
			// mismatch makes invoke throw IllegalArgumentException, which is caught below.
			Object[] argTypes = new Object[]{ activity, cameraExtra };
			JoinPoint joinPoint = Factory.makeJP(getSelfieCameraIntentJoinPoint , null , method , null , argTypes);
			AroundClosure closure = new GetSelfieCameraIntentInvoker( new Object[]{ method , null , argTypes , joinPoint } );
			// Callers get null after any failure and must check it before starting the Intent.
			return (Intent) MethodAspect.aspectOf().aroundInvoke( closure.linkClosureAndJoinPoint(16) );
		}catch (Exception e) {
			e.printStackTrace();
			if(Looper.myLooper() == Looper.getMainLooper()) {
				Toast.makeText( BaseApplication.getApplication() , "module[ Selfie ] not fount" , Toast.LENGTH_LONG ).show();
			}
		}
		return null;
	}

	/**
	 * 打开自拍相机
	 *
	 * @param cameraExtra 传参对象
	 */
	public static void startSelfieCamera( Activity activity , CameraExtra cameraExtra ) {
		try {
			Method method = methodCache.get("startSelfieCamera_android.app.Activity_com.renvozo.makeupcore.modular.extra.CameraExtra");
			if (method == null) {
				method = Class.forName( "com.renvozo.makeupselfie.ModuleInterface" ).getMethod("startSelfieCamera" , Activity.class , CameraExtra.class);
				method.setAccessible( true );
				methodCache.put("startSelfieCamera_android.app.Activity_com.renvozo.makeupcore.modular.extra.CameraExtra" , method);
			}
			Object[] argTypes = new Object[]{ activity, cameraExtra };
			JoinPoint joinPoint = Factory.makeJP(startSelfieCameraJoinPoint , null , method , null , argTypes);
			AroundClosure closure = new StartSelfieCameraInvoker( new Object[]{ method , null , argTypes , joinPoint } );
		    // The target is void, so the result of invoke, which is null, is discarded.
		    MethodAspect.aspectOf().aroundInvoke( closure.linkClosureAndJoinPoint(16) );
		}catch (Exception e) {
			e.printStackTrace();
			if(Looper.myLooper() == Looper.getMainLooper()) {
				Toast.makeText( BaseApplication.getApplication() , "module[ Selfie ] not fount" , Toast.LENGTH_LONG ).show();
			}
		}
	}

	/**
	 * 初始化设备兼容性
	 */
	public static void initDeviceAdapt() {
		try {
			// Cached under the bare name because the target takes no parameters.
			Method method = methodCache.get("initDeviceAdapt");
			if (method == null) {
				method = Class.forName( "com.renvozo.makeupselfie.ModuleInterface" ).getMethod("initDeviceAdapt");
				method.setAccessible( true );
				methodCache.put("initDeviceAdapt" , method);
			}
			Object[] argTypes = new Object[]{ };
			JoinPoint joinPoint = Factory.makeJP(initDeviceAdaptJoinPoint , null , method , null , argTypes);
			AroundClosure closure = new InitDeviceAdaptInvoker( new Object[]{ method , null , argTypes , joinPoint } );
			MethodAspect.aspectOf().aroundInvoke( closure.linkClosureAndJoinPoint(16) );
		}catch (Exception e) {
			e.printStackTrace();
			if(Looper.myLooper() == Looper.getMainLooper()) {
				Toast.makeText( BaseApplication.getApplication() , "module[ Selfie ] not fount" , Toast.LENGTH_LONG ).show();
			}
		}
	}

	/**
	 * 启动运营相机
	 *
	 * @param activity
	 * @param params   传参封装
	 */
	public static void starOperatingCamera( Activity activity , H5Param params , int requestCode ) {
		try {
			// A primitive parameter adds its keyword, giving the _int suffix.
			Method method = methodCache.get("starOperatingCamera_android.app.Activity_com.renvozo.makeupcore.bean.H5Param_int");
			if (method == null) {
				method = Class.forName( "com.renvozo.makeupselfie.ModuleInterface" ).getMethod("starOperatingCamera" , Activity.class , H5Param.class , int.class);
				method.setAccessible( true );
				methodCache.put("starOperatingCamera_android.app.Activity_com.renvozo.makeupcore.bean.H5Param_int" , method);
			}
			// requestCode is boxed to Integer in this array, and Method.invoke unboxes it for the
			// int parameter.
			Object[] argTypes = new Object[]{ activity, params, requestCode };
			JoinPoint joinPoint = Factory.makeJP(starOperatingCameraJoinPoint , null , method , null , argTypes);
			// StartOperatingCameraInvoker.run reaches proceedStarOperatingCamera with these four
			// values.
			AroundClosure closure = new StartOperatingCameraInvoker( new Object[]{ method , null , argTypes , joinPoint } );
			MethodAspect.aspectOf().aroundInvoke( closure.linkClosureAndJoinPoint(16) );
		}catch (Exception e) {
			e.printStackTrace();
			if(Looper.myLooper() == Looper.getMainLooper()) {
				Toast.makeText( BaseApplication.getApplication() , "module[ Selfie ] not fount" , Toast.LENGTH_LONG ).show();
			}
		}
	}

	/**
	 * Shared by all entry points of this router; it is assigned in the static block, so it stays
	 * null until class initialization completes.
	 */
	private static ConcurrentHashMap<String, Method> methodCache;

	/**
	 * For a static target the null obj is ignored; an instance method would throw
	 * NullPointerException instead. Exceptions from the target come back wrapped in
	 * InvocationTargetException.
	 */
	static final Object proceedInitDeviceAdapt(Method method , Object obj , Object[] args , JoinPoint linkClosure) throws IllegalAccessException , InvocationTargetException {
		return method.invoke( obj , args );
	}

	static final Object proceedGetSelfieCameraIntent(Method method , Object obj , Object[] args , JoinPoint linkClosure) throws IllegalAccessException , InvocationTargetException {
		return method.invoke( obj , args );
	}

	static final Object proceedStartSelfieCamera(Method method , Object obj , Object[] args , JoinPoint linkClosure) throws IllegalAccessException , InvocationTargetException {
		return method.invoke( obj , args );
	}

	/**
	 * These null initializers run before the static block because they come earlier in the text;
	 * moving the block above them would reset the join points to null.
	 */
	private static JoinPoint.StaticPart initDeviceAdaptJoinPoint = null;
	private static JoinPoint.StaticPart getSelfieCameraIntentJoinPoint = null;
	private static JoinPoint.StaticPart startSelfieCameraJoinPoint = null;
	private static JoinPoint.StaticPart starOperatingCameraJoinPoint = null;
	private static JoinPoint.StaticPart getSelfCameraActClsJoinPoint = null;

	/**
	 * Every static part describes the same call, Method.invoke(Object, Object[]) declared on
	 * java.lang.reflect.Method and returning Object; they differ only in the final makeSJP
	 * argument.
	 */
	private static void initJoinPoints() {
		Factory factory = new Factory("SelfieModuleRouter.java" , SelfieModuleRouter.class);
		startSelfieCameraJoinPoint = factory.makeSJP("method-call" , factory.makeMethodSig("181" , "invoke" , "java.lang.reflect.Method" , "java.lang.Object:[Ljava.lang.Object;" , "arg0:arg1" , "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException" , "java.lang.Object") , 32);
		getSelfieCameraIntentJoinPoint = factory.makeSJP("method-call" , factory.makeMethodSig("181" , "invoke" , "java.lang.reflect.Method" , "java.lang.Object:[Ljava.lang.Object;" , "arg0:arg1" , "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException" , "java.lang.Object") , 55);
		initDeviceAdaptJoinPoint = factory.makeSJP("method-call" , factory.makeMethodSig("181" , "invoke" , "java.lang.reflect.Method" , "java.lang.Object:[Ljava.lang.Object;" , "arg0:arg1" , "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException" , "java.lang.Object") , 79);
		getSelfCameraActClsJoinPoint = factory.makeSJP("method-call" , factory.makeMethodSig("181" , "invoke" , "java.lang.reflect.Method" , "java.lang.Object:[Ljava.lang.Object;" , "arg0:arg1" , "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException" , "java.lang.Object") , 102);
		starOperatingCameraJoinPoint = factory.makeSJP("method-call" , factory.makeMethodSig("181" , "invoke" , "java.lang.reflect.Method" , "java.lang.Object:[Ljava.lang.Object;" , "arg0:arg1" , "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException" , "java.lang.Object") , 126);
	}

	static {
		// Runs once at class initialization, before any entry point can read the join points or
		// the cache.
		initJoinPoints();
		methodCache = new ConcurrentHashMap<String, Method>();
	}

	static final Object proceedGetSelfCameraActCls(Method method , Object obj , Object[] args , JoinPoint linkClosure) throws IllegalAccessException , InvocationTargetException {
		return method.invoke( obj , args );
	}

	static final Object proceedStarOperatingCamera(Method method , Object obj , Object[] args , JoinPoint linkClosure) throws IllegalAccessException , InvocationTargetException {
		return method.invoke( obj , args );
	}

}
