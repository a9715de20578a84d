/*
 * Around-advice closure for the static reflectTurnOn: state holds four slots and no proxy, namely
 * Method, a null target, the Context argument array and the JoinPoint, passed on to
 * invokeTurnOnPush.
 */
package com.renvozo.pushkit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TurnOnPushClosure extends AroundClosure {
    public TurnOnPushClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) throws IllegalAccessException, InvocationTargetException {
        return PushChannelProxy.invokeTurnOnPush((Method) this.state[0], this.state[1], (Object[]) this.state[2], (JoinPoint) this.state[3]);
    }
}
