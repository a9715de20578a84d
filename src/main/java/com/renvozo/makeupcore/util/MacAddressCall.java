/*
 * Lets around advice proceed into the real WifiInfo.getMacAddress read. getWifiMacAddress packs
 * the WifiInfo in slot 0 and its join point in slot 1, and run passes both to readMacAddress.
 */
package com.renvozo.makeupcore.util;

import android.net.wifi.WifiInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure that performs the original WifiInfo.getMacAddress() call.
 */
public class MacAddressCall extends AroundClosure {
    public MacAddressCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return MakeupDeviceUtils.readMacAddress((WifiInfo) state[0], (JoinPoint) state[1]);
    }
}
