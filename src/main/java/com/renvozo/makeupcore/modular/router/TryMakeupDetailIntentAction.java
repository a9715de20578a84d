/*
 * An AspectJ around-closure: on proceed, run casts its four captured state entries back to Method,
 * receiver, argument array and join point, then returns whatever
 * TryMakeupModuleRouter.invokeProductDetailIntent yields for them.
 */
package com.renvozo.makeupcore.modular.router;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TryMakeupDetailIntentAction extends org.aspectj.runtime.internal.AroundClosure {

    public TryMakeupDetailIntentAction(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws IllegalAccessException, InvocationTargetException {
        Object[] state = this.state;
        return TryMakeupModuleRouter.invokeProductDetailIntent((Method)state[0], state[1], (Object[])state[2], (org.aspectj.lang.JoinPoint)state[3]);
    }
}
