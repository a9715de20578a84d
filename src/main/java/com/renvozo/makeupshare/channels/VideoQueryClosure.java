/*
 * Lets the AspectJ around-advice in AbsShareProcessor.getVideoUri proceed to the real query: run
 * unpacks the state array by index, in the order getVideoUri filled it, and calls
 * queryVideoResolver.
 */
package com.renvozo.makeupshare.channels;

import android.content.ContentResolver;
import android.net.Uri;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VideoQueryClosure extends AroundClosure {
    public VideoQueryClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return AbsShareProcessor.queryVideoResolver((ContentResolver) state[0], (Uri) state[1], (String[]) state[2], (String) state[3], (String[]) state[4], (String) state[5], (JoinPoint) state[6]);
    }
}
