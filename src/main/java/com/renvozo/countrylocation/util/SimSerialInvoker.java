/*
 * Closure whose state holds a TelephonyManager and a join point; run passes them to
 * LocationUtil.getSimSerialNumber, which reads the SIM serial number.
 */
package com.renvozo.countrylocation.util;

import android.telephony.TelephonyManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SimSerialInvoker extends AroundClosure {
    public SimSerialInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return LocationUtil.getSimSerialNumber((TelephonyManager) state[0], (JoinPoint) state[1]);
    }
}
