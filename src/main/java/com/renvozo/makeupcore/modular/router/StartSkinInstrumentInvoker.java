/*
 * Closure for startSkinInstrument; when MethodAspect runs it, the stored Method, receiver,
 * argument array and join point go to SkinInstrumentModuleRouter.
 */
package com.renvozo.makeupcore.modular.router;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * SkinInstrumentModuleRouter.startSkinInstrument 的调用闭包
 */
public class StartSkinInstrumentInvoker extends AroundClosure {
	public StartSkinInstrumentInvoker( Object[] state ) {
		super( state );
	}

	@Override
	public Object run( Object[] args ) throws IllegalAccessException , InvocationTargetException {
		Object[] state = this.state;
		// Slot order comes from startSkinInstrument: Method, null receiver, one-element argument
		// array, join point.
		return SkinInstrumentModuleRouter.proceedStartSkinInstrument((Method) state[0] ,state[1] ,(Object[]) state[2] ,(JoinPoint) state[3] );
	}
}
