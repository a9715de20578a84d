/*
 * Closure whose state holds a Runtime, a command string and a join point; run passes them to
 * LocationUtil.execCommand, which may throw IOException.
 */
package com.renvozo.countrylocation.util;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.io.IOException;

public class ExecInvoker extends AroundClosure {
    public ExecInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) throws IOException {
        Object[] state = this.state;
        return LocationUtil.execCommand((Runtime) state[0], (String) state[1], (JoinPoint) state[2]);
    }
}
