/*
 * An around-closure that, when the advice runs it, unpacks the router's state array and calls
 * AssistantModuleRouter.proceedClearAssistantData, returning whatever invoke returns.
 */
package com.renvozo.makeupcore.modular.router;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ClearAssistantDataCall extends AroundClosure {
    public ClearAssistantDataCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws IllegalAccessException, InvocationTargetException {
        // Indices 0 to 3 must match the array built in clearAssistantData (method, target,
        // arguments, join point), or the casts throw ClassCastException.
        Object[] state = this.state;
        Object[] invokeArgs = (Object[]) state[2];
        JoinPoint joinPoint = (JoinPoint) state[3];
        return AssistantModuleRouter.proceedClearAssistantData((Method) state[0], state[1], invokeArgs, joinPoint);
    }
}
