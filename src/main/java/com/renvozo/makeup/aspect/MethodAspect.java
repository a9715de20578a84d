package com.renvozo.makeup.aspect;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Around advice for reflective calls, runtime exec and telephony identifiers.
 * Each advice runs the intercepted call through its join point and hands back its result; a
 * failure of the call is rethrown unchanged, so callers see the same exception as without the advice.
 */
public class MethodAspect {

    private static final MethodAspect INSTANCE = new MethodAspect();

    public static MethodAspect aspectOf() {
        return INSTANCE;
    }

    public Object aroundGetDeviceId(ProceedingJoinPoint joinPoint) {
        return proceed(joinPoint);
    }

    public Object aroundGetSimSerialNumber(ProceedingJoinPoint joinPoint) {
        return proceed(joinPoint);
    }

    public Object aroundInvoke(ProceedingJoinPoint joinPoint) {
        return proceed(joinPoint);
    }

    public Object aroundMethodInvoke(ProceedingJoinPoint joinPoint) {
        return proceed(joinPoint);
    }

    public Object aroundRuntimeExec(ProceedingJoinPoint joinPoint) {
        return proceed(joinPoint);
    }

    public Object aroundRuntimeExecInner(ProceedingJoinPoint joinPoint) {
        return proceed(joinPoint);
    }

    private static Object proceed(ProceedingJoinPoint joinPoint) {
        try {
            return joinPoint.proceed();
        } catch (Throwable t) {
            MethodAspect.<RuntimeException>rethrow(t);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
