/*
 * An AspectJ around-closure whose run forwards the intercepted method, its target, its argument
 * values and the join point to StatusBarUtil.invokeTaskC.
 */
package com.renvozo.makeupcore.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MethodProceedingTaskC extends AroundClosure {



    public MethodProceedingTaskC(Object[] args) {

        super(args);

    }



    @Override
    public Object run(Object[] args) throws IllegalAccessException, InvocationTargetException {

        // The state array must hold these four items in this order, or a cast fails here; the args
        // passed to run are not used.
        Object[] state = this.state;



        Method method0 = (Method) state[0];

        Object target1 = state[1];

        Object[] parameterValues2 = (Object[]) state[2];

        JoinPoint joinPoint3 = (JoinPoint) state[3];



        Object _result;

        _result = StatusBarUtil.invokeTaskC(method0, target1, parameterValues2, joinPoint3);

        return _result;



    }

}
