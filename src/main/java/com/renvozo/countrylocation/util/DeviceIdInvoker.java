/*
 * Closure object handed to around advice; its state holds a TelephonyManager and a join point, and
 * run forwards both to LocationUtil.getDeviceId.
 */
package com.renvozo.countrylocation.util;

import android.telephony.TelephonyManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeviceIdInvoker extends AroundClosure {
    public DeviceIdInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return LocationUtil.getDeviceId((TelephonyManager) state[0], (JoinPoint) state[1]);
    }
}
