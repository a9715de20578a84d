/*
 * Closure that runs the captured call through TempModuleRouter.invokeGotoCheckUpdate when its run
 * method is reached.
 */
package com.renvozo.makeupcore.modular.router;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GotoCheckUpdateCall extends AroundClosure {

    public GotoCheckUpdateCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws IllegalAccessException, InvocationTargetException {
        Object[] state = this.state;
        // Slots 0 to 3 must hold the Method, its receiver, an Object array of arguments and the
        // JoinPoint.
        return TempModuleRouter.invokeGotoCheckUpdate((Method) state[0], state[1], (Object[]) state[2], (JoinPoint) state[3]);
    }


}
