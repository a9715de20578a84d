package com.renvozo.makeupcore.util;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

//交给切面处理的Method.invoke调用
public class VivoFeatureClosure extends AroundClosure {
    public VivoFeatureClosure(Object[] args) {
        super(args);
    }

    /**
     * run ignores its args and reads state as {Method, target, argument array, JoinPoint}. The
     * target is the loaded Class object.
     */
    @Override
    public Object run(Object[] args) throws IllegalAccessException, InvocationTargetException {
        Object[] state = this.state;

        return ActivityTracker.invokeVivoFeature((Method) state[0], state[1], (Object[]) state[2], (JoinPoint) state[3]);
    }
}
