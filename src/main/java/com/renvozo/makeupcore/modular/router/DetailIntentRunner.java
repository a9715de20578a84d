/*
 * Wraps one getDetailIntent call so the aspect's advice can run it; the result is the module's
 * Intent, returned as Object.
 */
package com.renvozo.makeupcore.modular.router;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DetailIntentRunner extends AroundClosure {

    public DetailIntentRunner(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws IllegalAccessException, InvocationTargetException {
        Object[] state = this.state;
        // Slots must stay as Method, target, arguments, join point to match these casts.
        return MaterialCenterModuleRouter.invokeDetailIntent((Method) state[0], state[1], (Object[]) state[2], (JoinPoint) state[3]);
    }
}
