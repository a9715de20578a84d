/*
 * Closure for loadMaterialCourseAdData; when run it forwards the stored reflective call to
 * SeniorMakeupModuleRouter, which performs the actual Method.invoke.
 */
package com.renvozo.makeupcore.modular.router;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * SeniorMakeupModuleRouter.loadMaterialCourseAdData 的调用闭包
 */
public class LoadMaterialCourseAdInvoker extends AroundClosure {
	public LoadMaterialCourseAdInvoker( Object[] state ) {
		super( state );
	}

	@Override
	public Object run( Object[] args ) throws IllegalAccessException , InvocationTargetException {
		Object[] state = this.state;
		// Reads the four state slots the router packed, Method, receiver, argument array and join
		// point, and ignores run's own args.
		return SeniorMakeupModuleRouter.proceedLoadMaterialCourseAd((Method) state[0] ,state[1] ,(Object[]) state[2] ,(JoinPoint) state[3] );
	}
}
