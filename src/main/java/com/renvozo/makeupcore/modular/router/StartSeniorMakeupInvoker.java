/*
 * Closure for startSeniorMakeup that, when run, passes its stored reflective call on to
 * SeniorMakeupModuleRouter.proceedStartSeniorMakeup.
 */
package com.renvozo.makeupcore.modular.router;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * SeniorMakeupModuleRouter.startSeniorMakeup 的调用闭包
 */
public class StartSeniorMakeupInvoker extends AroundClosure {
	public StartSeniorMakeupInvoker( Object[] state ) {
		super( state );
	}

	@Override
	public Object run( Object[] args ) throws IllegalAccessException , InvocationTargetException {
		Object[] state = this.state;
		// The state must be Method, receiver, argument array, join point, as packed by
		// startSeniorMakeup, or these casts fail.
		return SeniorMakeupModuleRouter.proceedStartSeniorMakeup((Method) state[0] ,state[1] ,(Object[]) state[2] ,(JoinPoint) state[3] );
	}
}
