/*
 * Around-advice closure for clearNotification: run reads the proxy, Method, null target, argument
 * array and JoinPoint from this.state slots zero to four, ignoring its own parameter, and returns
 * the reflected call's result.
 */
package com.renvozo.pushkit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ClearNotificationClosure extends AroundClosure {
    public ClearNotificationClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) throws IllegalAccessException, InvocationTargetException {
        return PushChannelProxy.invokeClearNotification((PushChannelProxy) this.state[0], (Method) this.state[1], this.state[2], (Object[]) this.state[3], (JoinPoint) this.state[4]);
    }
}
