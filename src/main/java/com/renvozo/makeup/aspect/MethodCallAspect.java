package com.renvozo.makeup.aspect;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Around advice for reflective Method.invoke and Runtime.exec calls.
 * Each advice runs the intercepted call through its join point and hands back its result; a
 * failure of the call is rethrown unchanged, so callers see the same exception as without the advice.
 */
public class MethodCallAspect {

    private static final MethodCallAspect INSTANCE = new MethodCallAspect();

    public static MethodCallAspect aspectOf() {
        return INSTANCE;
    }

    public Object aroundExec(ProceedingJoinPoint joinPoint) {
        return proceed(joinPoint);
    }

    public Object aroundExecProceed(ProceedingJoinPoint joinPoint) {
        return proceed(joinPoint);
    }

    public Object aroundInvoke(ProceedingJoinPoint joinPoint) {
        return proceed(joinPoint);
    }

    private static Object proceed(ProceedingJoinPoint joinPoint) {
        try {
            return joinPoint.proceed();
        } catch (Throwable t) {
            MethodCallAspect.<RuntimeException>rethrow(t);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
