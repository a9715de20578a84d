/*
 * Closure for startSelfieCamera; running it forwards the stored Method, receiver, arguments and
 * join point to SelfieModuleRouter for the actual invoke.
 */
package com.renvozo.makeupcore.modular.router;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * SelfieModuleRouter.startSelfieCamera 的调用闭包
 */
public class StartSelfieCameraInvoker extends AroundClosure {
	public StartSelfieCameraInvoker( Object[] state ) {
		super( state );
	}

	@Override
	public Object run( Object[] args ) throws IllegalAccessException , InvocationTargetException {
		Object[] state = this.state;
		// Uses only the state captured at construction; the args handed to run are not read.
		return SelfieModuleRouter.proceedStartSelfieCamera((Method) state[0] ,state[1] ,(Object[]) state[2] ,(JoinPoint) state[3] );
	}
}
