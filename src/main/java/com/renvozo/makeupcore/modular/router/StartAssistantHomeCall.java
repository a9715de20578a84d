/*
 * An around-closure that, when run, unpacks the router's state array and calls
 * AssistantModuleRouter.proceedStartAssistantHome, returning whatever invoke produces.
 */
package com.renvozo.makeupcore.modular.router;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StartAssistantHomeCall extends AroundClosure {
    public StartAssistantHomeCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws IllegalAccessException, InvocationTargetException {
        // Slot 2 holds the activity, fromWhere and the boxed int, in the order startAssistantHome
        // packed them; slots 0, 1 and 3 hold the method, target and join point.
        Object[] state = this.state;
        Object[] invokeArgs = (Object[]) state[2];
        JoinPoint joinPoint = (JoinPoint) state[3];
        return AssistantModuleRouter.proceedStartAssistantHome((Method) state[0], state[1], invokeArgs, joinPoint);
    }
}
