/*
 * Closure that, when run, passes its stored Method, receiver, argument array and join point
 * unchanged to AlbumModuleRouter.proceedGetSingleTopStartIntent.
 */
package com.renvozo.makeupcore.modular.router;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * AlbumModuleRouter 的调用闭包
 */
public class ModuleInvokeClosure extends AroundClosure {
	public ModuleInvokeClosure( Object[] state ) {
		super( state );
	}

	@Override
	public Object run( Object[] args ) throws IllegalAccessException , InvocationTargetException {
		Object[] state = this.state;
		// The casts require the state array to be built as Method, receiver, Object[] arguments,
		// JoinPoint, in that order.
		return AlbumModuleRouter.proceedGetSingleTopStartIntent((Method) state[0] ,state[1] ,(Object[]) state[2] ,(JoinPoint) state[3] );
	}
}
