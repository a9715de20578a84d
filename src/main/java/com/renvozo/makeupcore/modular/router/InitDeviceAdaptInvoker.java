/*
 * Closure for initDeviceAdapt that, when run by the aspect, passes its stored Method, receiver,
 * arguments and join point on to SelfieModuleRouter.
 */
package com.renvozo.makeupcore.modular.router;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * SelfieModuleRouter.initDeviceAdapt 的调用闭包
 */
public class InitDeviceAdaptInvoker extends AroundClosure {
	public InitDeviceAdaptInvoker( Object[] state ) {
		super( state );
	}

	@Override
	public Object run( Object[] args ) throws IllegalAccessException , InvocationTargetException {
		Object[] state = this.state;
		// The casts assume the router built the state array as Method, receiver, Object[]
		// arguments, JoinPoint.
		return SelfieModuleRouter.proceedInitDeviceAdapt((Method) state[0] ,state[1] ,(Object[]) state[2] ,(JoinPoint) state[3] );
	}
}
