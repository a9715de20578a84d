/*
 * Closure handed to MethodAspect for getSelfieCameraIntent; running it forwards the packed state
 * to SelfieModuleRouter, which performs the reflective invoke.
 */
package com.renvozo.makeupcore.modular.router;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * SelfieModuleRouter.getSelfieCameraIntent 的调用闭包
 */
public class GetSelfieCameraIntentInvoker extends AroundClosure {
	public GetSelfieCameraIntentInvoker( Object[] state ) {
		super( state );
	}

	@Override
	public Object run( Object[] args ) throws IllegalAccessException , InvocationTargetException {
		Object[] state = this.state;
		// Slot order is fixed by the router: Method, receiver, argument array, then join point, so
		// a reordered array fails these casts.
		return SelfieModuleRouter.proceedGetSelfieCameraIntent((Method) state[0] ,state[1] ,(Object[]) state[2] ,(JoinPoint) state[3] );
	}
}
