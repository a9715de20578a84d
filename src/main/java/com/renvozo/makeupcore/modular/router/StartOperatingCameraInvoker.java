/*
 * Closure for starOperatingCamera that, when MethodAspect runs it, passes the router's stored
 * reflective call on to SelfieModuleRouter.proceedStarOperatingCamera.
 */
package com.renvozo.makeupcore.modular.router;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * SelfieModuleRouter.starOperatingCamera 的调用闭包
 */
public class StartOperatingCameraInvoker extends AroundClosure {
	public StartOperatingCameraInvoker( Object[] state ) {
		super( state );
	}

	@Override
	public Object run( Object[] args ) throws IllegalAccessException , InvocationTargetException {
		Object[] state = this.state;
		// Expects the state as Method, receiver, Object[] arguments (here including a boxed int),
		// then JoinPoint.
		return SelfieModuleRouter.proceedStarOperatingCamera((Method) state[0] ,state[1] ,(Object[]) state[2] ,(JoinPoint) state[3] );
	}
}
