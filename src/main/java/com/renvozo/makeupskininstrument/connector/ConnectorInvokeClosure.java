/*
 * Carries the refresh-call state for the around advice in ConnectorHelper.refreshGatt. run unpacks
 * the state array in the order refreshGatt builds it and hands it to invokeReflect.
 */
package com.renvozo.makeupskininstrument.connector;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ConnectorInvokeClosure extends AroundClosure {

    public ConnectorInvokeClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) throws IllegalAccessException,
            InvocationTargetException {
        Object[] state = this.state;
        return ConnectorHelper.invokeReflect((ConnectorHelper) state[0],
                (Method) state[1], state[2],
                (Object[]) state[3], (JoinPoint) state[4]);
    }
}
