/*
 * Closure that runs the captured call through TempModuleRouter.invokeIsShowPreEnvironmentSetting,
 * so its result is the stub method's return value, boxed if primitive.
 */
package com.renvozo.makeupcore.modular.router;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class IsShowPreEnvironmentCall extends AroundClosure {

    public IsShowPreEnvironmentCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws IllegalAccessException, InvocationTargetException {
        Object[] state = this.state;
        // The array given to run is not consulted; the state captured at construction supplies
        // every argument.
        return TempModuleRouter.invokeIsShowPreEnvironmentSetting((Method) state[0], state[1], (Object[]) state[2], (JoinPoint) state[3]);
    }


}
