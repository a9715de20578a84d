/*
 * Closure that replays the reflective getSelfCameraActCls call for MethodAspect, carrying
 * everything needed in its state array instead of in run's arguments.
 */
package com.renvozo.makeupcore.modular.router;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * SelfieModuleRouter.getSelfCameraActCls 的调用闭包
 */
public class GetSelfCameraActClsInvoker extends AroundClosure {
	public GetSelfCameraActClsInvoker( Object[] state ) {
		super( state );
	}

	@Override
	public Object run( Object[] args ) throws IllegalAccessException , InvocationTargetException {
		Object[] state = this.state;
		// The slots are, in order, the Method, a null receiver, the argument array and the join
		// point; the args parameter of run is ignored.
		return SelfieModuleRouter.proceedGetSelfCameraActCls((Method) state[0] ,state[1] ,(Object[]) state[2] ,(JoinPoint) state[3] );
	}
}
