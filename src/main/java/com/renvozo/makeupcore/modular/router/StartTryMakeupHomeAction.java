/*
 * An AspectJ around-closure: when the invoke aspect proceeds, run unpacks its captured state
 * (Method, receiver, argument array, join point) by index and passes it to
 * TryMakeupModuleRouter.invokeStartTryMakeupHome, returning that helper's result.
 */
package com.renvozo.makeupcore.modular.router;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StartTryMakeupHomeAction extends org.aspectj.runtime.internal.AroundClosure {

    public StartTryMakeupHomeAction(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws IllegalAccessException, InvocationTargetException {
        Object[] state = this.state;
        return TryMakeupModuleRouter.invokeStartTryMakeupHome((Method)state[0], state[1], (Object[])state[2], (org.aspectj.lang.JoinPoint)state[3]);
    }
}
