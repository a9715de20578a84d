/*
 * Carries a reflective CutOutUtils.getInstance call through AspectManager's around advice. The
 * constructor stores {method, target, args, joinPoint}, and run unpacks that array by position
 * into ActivityTracker.invokeCutOutGetInstance.
 */
package com.renvozo.makeupcore.util;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

//交给切面处理的Method.invoke调用
public class CutOutGetInstanceClosure extends AroundClosure {
    public CutOutGetInstanceClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) throws IllegalAccessException, InvocationTargetException {
        Object[] state = this.state;

        return ActivityTracker.invokeCutOutGetInstance((Method) state[0], state[1], (Object[]) state[2], (JoinPoint) state[3]);
    }
}
