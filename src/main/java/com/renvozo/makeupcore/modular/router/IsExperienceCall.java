/*
 * An around-closure that, when run, unpacks the router's state array and calls
 * AssistantModuleRouter.proceedIsExperienceAIAssistant, returning the boxed result that the router
 * later unboxes.
 */
package com.renvozo.makeupcore.modular.router;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class IsExperienceCall extends AroundClosure {
    public IsExperienceCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws IllegalAccessException, InvocationTargetException {
        // The slots must match the array built in isExperienceAIAssistant: 0 method, 1 target, 2
        // arguments, 3 join point, or the casts throw ClassCastException.
        Object[] state = this.state;
        Object[] invokeArgs = (Object[]) state[2];
        JoinPoint joinPoint = (JoinPoint) state[3];
        return AssistantModuleRouter.proceedIsExperienceAIAssistant((Method) state[0], state[1], invokeArgs, joinPoint);
    }
}
