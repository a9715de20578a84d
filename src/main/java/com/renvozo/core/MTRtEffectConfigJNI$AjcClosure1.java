package com.renvozo.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.lang.reflect.Method;

/**
 * Runs the reflective getApplication call of MTRtEffectConfigJNI.getAssetManager when the aspect
 * proceeds. The state holds the method, the receiver, the arguments and the join point.
 */
public class MTRtEffectConfigJNI$AjcClosure1 extends AroundClosure {
    public MTRtEffectConfigJNI$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        Object[] state = this.state;
        return MTRtEffectConfigJNI.invoke_aroundBody0((Method) state[0], state[1], (Object[]) state[2],
                (JoinPoint) state[3]);
    }
}
