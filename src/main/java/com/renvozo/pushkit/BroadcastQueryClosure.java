/*
 * Wraps a PackageManager broadcast-receiver query as an AspectJ around-closure: the state array
 * holds the manager, intent, boxed flags and join point in that order, and run unpacks them into
 * PushUtil.queryBroadcastReceivers.
 */
package com.renvozo.pushkit;

import android.content.Intent;
import android.content.pm.PackageManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BroadcastQueryClosure extends AroundClosure {
    public BroadcastQueryClosure(Object[] args) {
        super(args);
    }
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return PushUtil.queryBroadcastReceivers((PackageManager)state[0], (Intent)state[1], Conversions.intValue(state[2]), (JoinPoint)state[3]);
    }
}
