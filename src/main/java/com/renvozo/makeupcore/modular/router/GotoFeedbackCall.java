/*
 * Closure forwarding its captured Method, receiver, arguments and join point to
 * TempModuleRouter.invokeGotoFeedback when run.
 */
package com.renvozo.makeupcore.modular.router;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GotoFeedbackCall extends AroundClosure {

    public GotoFeedbackCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws IllegalAccessException, InvocationTargetException {
        Object[] state = this.state;
        // Exceptions from the reflective call leave run unchanged, as its throws clause allows.
        return TempModuleRouter.invokeGotoFeedback((Method) state[0], state[1], (Object[]) state[2], (JoinPoint) state[3]);
    }


}
