package com.renvozo.makeup.aspect;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Around advice for the app's reflective, runtime and privacy-sensitive calls.
 * Each advice runs the intercepted call through its join point and hands back its result; a
 * failure of the call is rethrown unchanged, so callers see the same exception as without the advice.
 */
public class AspectManager {

    private static final AspectManager INSTANCE = new AspectManager();

    public static AspectManager aspectOf() {
        return INSTANCE;
    }

    public static AspectManager getInstance() {
        return INSTANCE;
    }

    public Object around(ProceedingJoinPoint joinPoint) {
        return proceed(joinPoint);
    }

    public Object aroundExec(ProceedingJoinPoint joinPoint) {
        return proceed(joinPoint);
    }

    public Object aroundExecInner(ProceedingJoinPoint joinPoint) {
        return proceed(joinPoint);
    }

    public Object aroundGetHardwareAddress(ProceedingJoinPoint joinPoint) {
        return proceed(joinPoint);
    }

    public Object aroundGetInetAddresses(ProceedingJoinPoint joinPoint) {
        return proceed(joinPoint);
    }

    public Object aroundGetMacAddress(ProceedingJoinPoint joinPoint) {
        return proceed(joinPoint);
    }

    public Object aroundGetNetworkInterfaces(ProceedingJoinPoint joinPoint) {
        return proceed(joinPoint);
    }

    public Object aroundInvoke(ProceedingJoinPoint joinPoint) {
        return proceed(joinPoint);
    }

    public Object aroundLoadClass(ProceedingJoinPoint joinPoint) {
        return proceed(joinPoint);
    }

    public Object aroundMethodCall(ProceedingJoinPoint joinPoint) {
        return proceed(joinPoint);
    }

    public Object aroundMethodInvoke(ProceedingJoinPoint joinPoint) {
        return proceed(joinPoint);
    }

    public Object aroundQuery(ProceedingJoinPoint joinPoint) {
        return proceed(joinPoint);
    }

    public Object aroundQueryBroadcastReceivers(ProceedingJoinPoint joinPoint) {
        return proceed(joinPoint);
    }

    public Object aroundSecureGetString(ProceedingJoinPoint joinPoint) {
        return proceed(joinPoint);
    }

    private static Object proceed(ProceedingJoinPoint joinPoint) {
        try {
            return joinPoint.proceed();
        } catch (Throwable t) {
            AspectManager.<RuntimeException>rethrow(t);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
