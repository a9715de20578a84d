/*
 * Lets around advice proceed into the real getHardwareAddress read. getWlanMacAddress packs the
 * interface in slot 0 and its join point in slot 1, and run passes both to
 * MakeupDeviceUtils.readHardwareAddress, letting a SocketException escape.
 */
package com.renvozo.makeupcore.util;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.net.NetworkInterface;
import java.net.SocketException;

/**
 * Around-advice closure that performs the original NetworkInterface.getHardwareAddress() call.
 */
public class HardwareAddressCall extends AroundClosure {
    public HardwareAddressCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws SocketException {
        Object[] state = this.state;
        return MakeupDeviceUtils.readHardwareAddress((NetworkInterface) state[0], (JoinPoint) state[1]);
    }
}
