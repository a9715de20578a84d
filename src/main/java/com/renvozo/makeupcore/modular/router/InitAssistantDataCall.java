/*
 * An around-closure that, when run, unpacks the router's state array and calls
 * AssistantModuleRouter.proceedInitAssistantData, returning the invoke result.
 */
package com.renvozo.makeupcore.modular.router;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class InitAssistantDataCall extends AroundClosure {
    public InitAssistantDataCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws IllegalAccessException, InvocationTargetException {
        // The indices follow the array initAssistantData builds: 0 method, 1 target, 2 argument
        // array, 3 join point. Reordering either side breaks the casts.
        Object[] state = this.state;
        Object[] invokeArgs = (Object[]) state[2];
        JoinPoint joinPoint = (JoinPoint) state[3];
        return AssistantModuleRouter.proceedInitAssistantData((Method) state[0], state[1], invokeArgs, joinPoint);
    }
}
