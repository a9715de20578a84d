/*
 * Closure that, when run, invokes the captured Method through TempModuleRouter.invokeParseModelXml
 * and returns its result uncast.
 */
package com.renvozo.makeupcore.modular.router;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ParseModelXmlCall extends AroundClosure {

    public ParseModelXmlCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws IllegalAccessException, InvocationTargetException {
        Object[] state = this.state;
        // The slot layout matches what TempModuleRouter.parseModelXml builds: Method, null
        // receiver, empty argument array, join point.
        return TempModuleRouter.invokeParseModelXml((Method) state[0], state[1], (Object[]) state[2], (JoinPoint) state[3]);
    }


}
