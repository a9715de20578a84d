/*
 * Lets around advice proceed into the real getNetworkInterfaces call for getLocalIpv4Address. The
 * only state slot holds the join point, which run passes to queryNetworkInterfacesAlt.
 */
package com.renvozo.makeupcore.util;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.net.SocketException;

/**
 * Around-advice closure that performs the original NetworkInterface.getNetworkInterfaces() call.
 */
public class NetworkInterfacesAltCall extends AroundClosure {
    public NetworkInterfacesAltCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws SocketException {
        return MakeupDeviceUtils.queryNetworkInterfacesAlt((JoinPoint) state[0]);
    }
}
