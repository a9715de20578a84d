package com.renvozo.makeup.aspect;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Around advice for the module routers' reflective Method.invoke calls.
 * Each advice runs the intercepted call through its join point and hands back its result; a
 * failure of the call is rethrown unchanged, so callers see the same exception as without the advice.
 */
public class MethodInvokeAspect {

    private static final MethodInvokeAspect INSTANCE = new MethodInvokeAspect();

    public static MethodInvokeAspect aspectOf() {
        return INSTANCE;
    }

    public Object aroundInvoke(ProceedingJoinPoint joinPoint) {
        return proceed(joinPoint);
    }

    public Object aroundMethodInvoke(ProceedingJoinPoint joinPoint) {
        return proceed(joinPoint);
    }

    private static Object proceed(ProceedingJoinPoint joinPoint) {
        try {
            return joinPoint.proceed();
        } catch (Throwable t) {
            MethodInvokeAspect.<RuntimeException>rethrow(t);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
