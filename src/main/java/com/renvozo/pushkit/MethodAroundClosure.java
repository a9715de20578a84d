/*
 * AspectJ around-closure that resumes an intercepted method call. run ignores its argument and
 * unpacks the state array given at construction, expecting the Method, receiver, argument array
 * and JoinPoint at indexes 0 to 3. It returns whatever PushUtil.invokeMethod returns for them.
 */
package com.renvozo.pushkit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MethodAroundClosure extends AroundClosure {
    public MethodAroundClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) throws IllegalAccessException, InvocationTargetException {
        Object[] state = this.state;
        Method method = (Method) state[0];
        Object receiver = state[1];
        Object[] proceedArgs = (Object[]) state[2];
        JoinPoint joinPoint = (JoinPoint) state[3];
        return PushUtil.invokeMethod(method, receiver, proceedArgs, joinPoint);
    }
}
