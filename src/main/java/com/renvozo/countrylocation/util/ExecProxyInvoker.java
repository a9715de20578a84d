/*
 * Outer closure for the exec call; run unpacks Runtime, command and join point and hands them to
 * LocationUtil.execCommandProxy, which wraps them again.
 */
package com.renvozo.countrylocation.util;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ExecProxyInvoker extends AroundClosure {
    public ExecProxyInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return LocationUtil.execCommandProxy((Runtime) state[0], (String) state[1], (JoinPoint) state[2]);
    }
}
