/*
 * Lets the AspectJ around-advice in AbsShareProcessor.getImageUri proceed to the real query: run
 * unpacks the state array by index, in the order getImageUri filled it, and calls
 * queryImageResolver.
 */
package com.renvozo.makeupshare.channels;

import android.content.ContentResolver;
import android.net.Uri;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ImageQueryClosure extends AroundClosure {
    public ImageQueryClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return AbsShareProcessor.queryImageResolver((ContentResolver) state[0], (Uri) state[1], (String[]) state[2], (String) state[3], (String[]) state[4], (String) state[5], (JoinPoint) state[6]);
    }
}
