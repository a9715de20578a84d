/*
 * Wraps the ClassLoader.loadClass call in getHuaweiNotchSize. run unpacks the stored {classLoader,
 * className, joinPoint} by position and returns ActivityTracker.loadHuaweiNotchSizeClass's result.
 */
package com.renvozo.makeupcore.util;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

//交给切面处理的ClassLoader.loadClass调用
public class NotchSizeClassLoadClosure extends AroundClosure {
    public NotchSizeClassLoadClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) throws ClassNotFoundException {
        Object[] state = this.state;

        return ActivityTracker.loadHuaweiNotchSizeClass((ClassLoader) state[0], (String) state[1], (JoinPoint) state[2]);
    }
}
