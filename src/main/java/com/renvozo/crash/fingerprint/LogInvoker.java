/*
 * Closure whose state holds the pre-handler getter, a null target, an empty argument array and a
 * join point; run passes them to PreHandlerWrapper.invokeLog for a read-back.
 */
package com.renvozo.crash.fingerprint;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LogInvoker extends AroundClosure {
    public LogInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) throws IllegalAccessException, InvocationTargetException {
        Object[] state = this.state;
        return PreHandlerWrapper.invokeLog((Method) state[0], state[1], (Object[]) state[2], (JoinPoint) state[3]);
    }
}
