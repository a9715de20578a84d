/*
 * Drives push channel implementations loaded by reflection: each channel id maps to a class named
 * by a fixed prefix plus the id, cached in channelClasses after a successful load. Each operation
 * finds a method on that class, builds an AspectJ JoinPoint and passes a matching closure to
 * MethodInvokeAspect's around advice; the closure's run performs Method.invoke. The invoke target
 * is null or a Class, so the channel methods must be static. pendingChannels holds channels whose
 * turn-on waits for releaseLazyInit. The reflect methods catch and log their exceptions rather
 * than propagating them.
 */
package com.renvozo.pushkit;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;

import com.renvozo.makeup.aspect.MethodInvokeAspect;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PushChannel;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

public class PushChannelProxy {
    private static JoinPoint.StaticPart clearNotificationPointcut = null;
    /**
     * Channel id to loaded class; only successful loads are stored, so a null result is never
     * cached.
     */
    private SparseArray<Class> channelClasses = new SparseArray();
    private static JoinPoint.StaticPart freshSelfWakeStatePointcut = null;
    private static JoinPoint.StaticPart initPointcut = null;
    /**
     * Channels whose turn-on waits for releaseLazyInit. Every access locks PushChannelProxy.class,
     * and duplicates are kept because addAll appends and remove drops one occurrence.
     */
    private List<PushChannel> pendingChannels = new LinkedList();
    private static JoinPoint.StaticPart requestNotificationPermissionPointcut = null;
    private static JoinPoint.StaticPart turnOffPushPointcut = null;
    private static JoinPoint.StaticPart turnOnPushPointcut = null;

    static {
        // The static parts must exist before any reflect call builds a JoinPoint from them.
        initJoinPoints();
    }

    /**
     * Returns null instead of throwing when Class.forName throws an Exception such as
     * ClassNotFoundException, logging the message.
     */
    public static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (Exception e) {
            PushUtil.getLogger().error("loadPushChannelClass failed!" + e.getMessage());
            return null;
        }
    }

    /**
     * Invocation bodies called from the closures' run methods. Each ignores its JoinPoint and
     * proxy arguments and returns whatever the reflected method returns, which is null for a void
     * method.
     */
    static final Object invokeClearNotification(PushChannelProxy this_, Method method_clearNotification, Object target, Object[] arguments, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method_clearNotification.invoke(target, arguments);
    }

    /**
     * The turn-on and turn-off variants take no proxy parameter, matching the static reflectTurnOn
     * and reflectTurnOff whose closures carry four slots.
     */
    static final Object invokeTurnOnPush(Method method_turnOn, Object other, Object[] arguments, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method_turnOn.invoke(other, arguments);
    }

    static final Object invokeInit(PushChannelProxy this_, Method method_init, Object other, Object[] arguments, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method_init.invoke(other, arguments);
    }

    static final Object invokeTurnOffPush(Method method_turnOff, Object other, Object[] arguments, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method_turnOff.invoke(other, arguments);
    }

    // Static join points for the woven Method.invoke calls, keyed by source line.
    private static void initJoinPoints() {
        Factory factory = new Factory("PushChannelProxy.java", PushChannelProxy.class);
        clearNotificationPointcut = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 110);
        initPointcut = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 119);
        freshSelfWakeStatePointcut = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 132);
        turnOnPushPointcut = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 144);
        turnOffPushPointcut = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 156);
        requestNotificationPermissionPointcut = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 219);
    }

    /**
     * Calls the class's static turnOnPush(Context) through the around advice with the SDK context.
     * A null class is ignored, and a missing method or a failure inside the call is logged as a
     * warning.
     */
    public static void reflectTurnOn(Class pushChannelClass) {
        if (pushChannelClass != null) {
            try {
                Method method_turnOn = pushChannelClass.getMethod("turnOnPush", new Class[]{Context.class});
                Object[] array = new Object[]{MeituPush.getContext()};
                // The JoinPoint has neither this nor a target, because the call is static and made
                // from a static method.
                JoinPoint joinPoint = Factory.makeJP(turnOnPushPointcut, null, method_turnOn, null, array);
                MethodInvokeAspect.aspectOf().aroundInvoke(new TurnOnPushClosure(new Object[]{method_turnOn, null, array, joinPoint})
                        .linkClosureAndJoinPoint(16));
            } catch (Exception e) {
                PushUtil.getLogger().warn("PushChannelProxy reflectTurnOnPush failed! " + pushChannelClass.getSimpleName(), e);
            }
        }
    }

    static final Object invokeFreshSelfWakeState(PushChannelProxy this_, Method method_freshSelfWakeState, Object other, Object[] arguments, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method_freshSelfWakeState.invoke(other, arguments);
    }

    public static void reflectTurnOff(Class pushChannelClass) {
        if (pushChannelClass != null) {
            try {
                Method method_turnOff = pushChannelClass.getMethod("turnOffPush", new Class[]{Context.class});
                Object[] array = new Object[]{MeituPush.getContext()};
                // Unlike reflectTurnOn, the class itself is passed as both the JoinPoint target
                // and the closure target; Method.invoke ignores the target of a static method, so
                // the call behaves the same.
                JoinPoint joinPoint = Factory.makeJP(turnOffPushPointcut, null, method_turnOff, pushChannelClass, array);
                MethodInvokeAspect.aspectOf().aroundInvoke(new TurnOffPushClosure(new Object[]{method_turnOff, pushChannelClass, array, joinPoint})
                        .linkClosureAndJoinPoint(16));
            } catch (Exception e) {
                PushUtil.getLogger().warn("PushChannelProxy reflectTurnOffPush failed! " + pushChannelClass.getSimpleName(), e);
            }
        }
    }

    static final Object invokeRequestNotificationPermission(PushChannelProxy this_, Method method_requestNotificationPermission, Object target, Object[] arguments, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method_requestNotificationPermission.invoke(target, arguments);
    }

    /**
     * Accepts only ids above NONE and up to VIVO, excluding APNS; anything else returns null
     * without a class lookup. Only successful loads are cached, so a missing class is looked up
     * again on every call. For id 3 the name tried is "com.renvozo.library.pushkit.PushChannel3".
     */
    public Class getChannelClass(int channelId) {
        if (channelId <= PushChannel.NONE.getPushChannelId() || channelId > PushChannel.VIVO.getPushChannelId() || channelId == PushChannel.APNS.getPushChannelId()) {
            return null;
        }
        Class push_channel_class = (Class) this.channelClasses.get(channelId);
        if (push_channel_class != null) {
            return push_channel_class;
        }
        Class channelClass = loadClass("com.renvozo.library.pushkit.PushChannel" + channelId);
        if (channelClass == null) {
            return channelClass;
        }
        this.channelClasses.put(channelId, channelClass);
        return channelClass;
    }

    /**
     * Chooses a channel by substring match on the lowercased device manufacturer, for two known
     * manufacturer names, and clears that channel's notifications; on other devices nothing
     * happens. If the class is missing, getChannelClass returns null and the resulting
     * NullPointerException is caught and logged at info level.
     */
    public void clearNotification() {
        int manufactureChannelId = PushChannel.NONE.getPushChannelId();
        String manufacture = Build.MANUFACTURER.toLowerCase();
        if (manufacture.contains("xiaomi")) {
            manufactureChannelId = PushChannel.XIAO_MI.getPushChannelId();
        } else if (manufacture.contains("meizu")) {
            manufactureChannelId = PushChannel.MEI_ZU.getPushChannelId();
        }
        if (manufactureChannelId != PushChannel.NONE.getPushChannelId()) {
            try {
                Method method_clearNotification = getChannelClass(manufactureChannelId).getMethod("clearNotification", new Class[]{Context.class});
                Object[] array = new Object[]{MeituPush.getContext()};
                // This is an instance method, so the proxy is recorded as the JoinPoint's this and
                // stored in closure slot zero.
                JoinPoint joinPoint = Factory.makeJP(clearNotificationPointcut, this, method_clearNotification, null, array);
                MethodInvokeAspect.aspectOf().aroundInvoke(new ClearNotificationClosure(new Object[]{this, method_clearNotification, null, array, joinPoint})
                        .linkClosureAndJoinPoint(4112));
            } catch (Exception e) {
                PushUtil.getLogger().info("reflectClearNotification failed!", e);
            }
        }
    }

    /**
     * Removes one occurrence of pushChannel from the pending list and turns the channel on only if
     * it was there. The lock is released before the reflective call, so the turn-on runs outside
     * the monitor. A repeated call for a channel added once only logs false.
     */
    public void releaseLazyInit(PushChannel pushChannel) {
        boolean remove;
        synchronized (PushChannelProxy.class) {
            remove = this.pendingChannels.remove(pushChannel);
        }
        PushUtil.getLogger().info("PushChannelProxy releaseLazyInit " + pushChannel.name() + ":" + remove);
        if (remove) {
            // Config is checked at release time, not when the channel was added to the pending
            // list.
            boolean channelEnabled = PushConfig.getInstance().isChannelEnabled(pushChannel);
            if (channelEnabled) {
                reflectTurnOn(getChannelClass(pushChannel.getPushChannelId()));
            } else {
                PushUtil.getLogger().info("PushChannelProxy isStrategyChannel false. " + pushChannel.name());
            }
        }
    }

    /**
     * Same pattern as clearNotification for freshSelfWakeState(Context) on the given class; a null
     * class is skipped and failures are logged as warnings.
     */
    public void reflectFreshSelfWakeState(Class pushChannelClass) {
        if (pushChannelClass != null) {
            try {
                Method method_freshSelfWakeState = pushChannelClass.getMethod("freshSelfWakeState", new Class[]{Context.class});
                Object[] array = new Object[]{MeituPush.getContext()};
                JoinPoint joinPoint = Factory.makeJP(freshSelfWakeStatePointcut, this, method_freshSelfWakeState, null, array);
                MethodInvokeAspect.aspectOf().aroundInvoke(new FreshSelfWakeStateClosure(new Object[]{this, method_freshSelfWakeState, null, array, joinPoint})
                        .linkClosureAndJoinPoint(4112));
            } catch (Exception e) {
                PushUtil.getLogger().warn("PushChannelProxy freshSelfWakeState failed! " + pushChannelClass.getSimpleName(), e);
            }
        }
    }

    /**
     * There is no null check up front: a null class throws NullPointerException inside the try,
     * and the catch logs it under the name "null".
     */
    public void reflectInit(Class pushChannelClass, Bundle bundle) {
        try {
            Method method_init = pushChannelClass.getMethod("init", new Class[]{Bundle.class});
            Object[] array = new Object[]{bundle};
            JoinPoint joinPoint = Factory.makeJP(initPointcut, this, method_init, null, array);
            MethodInvokeAspect.aspectOf().aroundInvoke(new InitClosure(new Object[]{this, method_init, null, array, joinPoint})
                    .linkClosureAndJoinPoint(4112));
        } catch (Exception e) {
            PushUtil.getLogger().info("reflectInit failed! " + (pushChannelClass == null ? "null" : pushChannelClass.getSimpleName()), e);
        }
    }

    /**
     * Null or empty lists are ignored. A channel added twice leaves a copy after the first
     * releaseLazyInit, so turnOn keeps skipping it until a second release.
     */
    public void addPendingChannels(List<PushChannel> lazyChannels) {
        if (lazyChannels != null && lazyChannels.size() > 0) {
            synchronized (PushChannelProxy.class) {
                this.pendingChannels.addAll(lazyChannels);
            }
        }
    }

    /**
     * One Bundle carrying only the debug flag is shared by every channel's init call. Null entries
     * and ids without a loadable class are skipped, the latter logged. Unlike turnOff, the
     * channels array itself must not be null.
     */
    public void init(PushChannel[] channels) {
        boolean isDebug = PushConfig.getInstance().isDebug();
        Bundle bundle = new Bundle();
        bundle.putBoolean("debug", isDebug);
        for (PushChannel channel : channels) {
            if (channel != null) {
                int id = channel.getPushChannelId();
                Class clazz = getChannelClass(id);
                if (clazz != null) {
                    PushUtil.getLogger().info("start to init " + id);
                    reflectInit(clazz, bundle);
                } else {
                    PushUtil.getLogger().info("init failed " + id);
                }
            }
        }
    }

    /**
     * Consults only one fixed channel's class. Its requestNotificationPermission(Context) is found
     * with getDeclaredMethod, so it must be declared on that class itself, not inherited. The
     * result counts as granted only when the call returns Boolean true; a missing class, a
     * non-Boolean result or any exception yields false.
     */
    public boolean requestNotificationPermission(Context context) {
        boolean granted = false;
        try {
            Class clazz = getChannelClass(PushChannel.OPPO.getPushChannelId());
            if (clazz != null) {
                Method method_requestNotificationPermission = clazz.getDeclaredMethod("requestNotificationPermission", new Class[]{Context.class});
                Object[] array = new Object[]{context};
                JoinPoint joinPoint = Factory.makeJP(requestNotificationPermissionPointcut, this, method_requestNotificationPermission, null, array);
                Object res = MethodInvokeAspect.aspectOf().aroundInvoke(new RequestPermissionClosure(new Object[]{this, method_requestNotificationPermission, null, array, joinPoint})
                        .linkClosureAndJoinPoint(4112));
                if (res instanceof Boolean) {
                    granted = ((Boolean) res).booleanValue();
                }
            } else {
                PushUtil.getLogger().debug("requestNotificationPermission failed! Class Not found.");
            }
        } catch (Exception e) {
            PushUtil.getLogger().info("requestNotificationPermission failed!", e);
        }
        return granted;
    }

    /**
     * Channels with no loadable class are skipped silently. Pending channels are skipped with a
     * log line and are turned on later by releaseLazyInit. The lock covers only the contains
     * check.
     */
    public void turnOn(PushChannel[] channels) {
        for (PushChannel channel : channels) {
            if (channel != null) {
                Class clazz = getChannelClass(channel.getPushChannelId());
                if (clazz == null) {
                    continue;
                }
                boolean pending;
                synchronized (PushChannelProxy.class) {
                    pending = this.pendingChannels.contains(channel);
                }
                if (pending) {
                    PushUtil.getLogger().info("PushChannelProxy skit turnOn wait for app call `releaseLazyInit4TurnOn` : " + channel.name());
                } else {
                    reflectTurnOn(clazz);
                }
            }
        }
    }

    /**
     * Unlike turnOn, a null array is allowed and pending channels are not consulted, so a channel
     * still waiting for release is turned off as well.
     */
    public void turnOff(PushChannel[] channels) {
        if (channels != null) {
            for (PushChannel channel : channels) {
                if (channel != null) {
                    Class clazz = getChannelClass(channel.getPushChannelId());
                    if (clazz != null) {
                        reflectTurnOff(clazz);
                    }
                }
            }
        }
    }
}
