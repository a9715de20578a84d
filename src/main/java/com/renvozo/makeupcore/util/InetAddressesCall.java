/*
 * Lets around advice proceed into the real getInetAddresses lookup. getLocalIpv4Address packs the
 * interface in slot 0 and its join point in slot 1, and run passes both to
 * MakeupDeviceUtils.listInetAddresses.
 */
package com.renvozo.makeupcore.util;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.net.NetworkInterface;

/**
 * Around-advice closure that performs the original NetworkInterface.getInetAddresses() call.
 */
public class InetAddressesCall extends AroundClosure {
    public InetAddressesCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return MakeupDeviceUtils.listInetAddresses((NetworkInterface) state[0], (JoinPoint) state[1]);
    }
}
