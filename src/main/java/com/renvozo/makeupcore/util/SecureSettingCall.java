/*
 * Lets around advice proceed into the real Settings.Secure.getString read. getAndroidId packs the
 * resolver, the setting name and the join point into slots 0 to 2, and run passes them to
 * readSecureSetting.
 */
package com.renvozo.makeupcore.util;

import android.content.ContentResolver;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure that performs the original Settings.Secure.getString() call.
 */
public class SecureSettingCall extends AroundClosure {
    public SecureSettingCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return MakeupDeviceUtils.readSecureSetting((ContentResolver) state[0], (String) state[1], (JoinPoint) state[2]);
    }
}
