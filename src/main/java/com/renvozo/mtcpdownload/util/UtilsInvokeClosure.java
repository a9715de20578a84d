/*
 * AspectJ around-closure for the reflective call in Utils.installApp. Its run unpacks the method,
 * target, argument array and join point from state and forwards them to Utils.invokeAroundBody0,
 * passing reflection exceptions up to the advice.
 */
package com.renvozo.mtcpdownload.util;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UtilsInvokeClosure extends AroundClosure {
    public UtilsInvokeClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] args) throws IllegalAccessException, InvocationTargetException {
        return Utils.invokeAroundBody0(((Method) state[0]), state[1], ((Object[]) state[2]), ((JoinPoint) state[3]));
    }
}
