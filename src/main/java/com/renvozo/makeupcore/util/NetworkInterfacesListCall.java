/*
 * Lets around advice proceed into the real getNetworkInterfaces call for getWlanMacAddress. Slot 0
 * holds the join point, which run passes to queryNetworkInterfaces.
 */
package com.renvozo.makeupcore.util;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.net.SocketException;

/**
 * Around-advice closure that performs the original NetworkInterface.getNetworkInterfaces() call.
 */
public class NetworkInterfacesListCall extends AroundClosure {
    public NetworkInterfacesListCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws SocketException {
        return MakeupDeviceUtils.queryNetworkInterfaces((JoinPoint) state[0]);
    }
}
