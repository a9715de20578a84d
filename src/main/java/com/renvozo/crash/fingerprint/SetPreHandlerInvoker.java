/*
 * Closure whose state holds the reflective getDeclaredMethod, the Thread class, the setter name
 * and parameter types, and a join point; run passes them to PreHandlerWrapper.invokeSetPreHandler.
 */
package com.renvozo.crash.fingerprint;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SetPreHandlerInvoker extends AroundClosure {
    public SetPreHandlerInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) throws IllegalAccessException, InvocationTargetException {
        Object[] state = this.state;
        return PreHandlerWrapper.invokeSetPreHandler((Method) state[0], state[1], (Object[]) state[2], (JoinPoint) state[3]);
    }
}
