/*
 * Deferred call for startCenterActivityForResult: the aspect's around advice runs this closure,
 * which hands the captured Method and arguments to the router's invoke method.
 */
package com.renvozo.makeupcore.modular.router;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StartCenterResultRunner extends AroundClosure {

    public StartCenterResultRunner(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws IllegalAccessException, InvocationTargetException {
        Object[] state = this.state;
        // Returns whatever Method.invoke yields, which is null for the void module method.
        return MaterialCenterModuleRouter.invokeStartCenterActivityForResult((Method) state[0], state[1], (Object[]) state[2], (JoinPoint) state[3]);
    }
}
