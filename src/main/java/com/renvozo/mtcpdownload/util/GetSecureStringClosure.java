/*
 * AspectJ around-closure that carries a ContentResolver, a setting name and a join point in its
 * state. Its run ignores the argument array and performs the secure-settings lookup through
 * DownloadConfig.getSecureStringAroundBody0.
 */
package com.renvozo.mtcpdownload.util;

import android.content.ContentResolver;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetSecureStringClosure extends AroundClosure {
    public GetSecureStringClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] args) {
        return DownloadConfig.getSecureStringAroundBody0(((ContentResolver) state[0]), ((String) state[1]), ((JoinPoint) state[2]));
    }
}
