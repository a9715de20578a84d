/*
 * AspectJ around-closure for an intercepted ContentResolver query. run ignores its argument and
 * reads the captured state array. It expects the resolver, Uri, projection, selection, selection
 * arguments and sort order at indexes 0 to 5 and the JoinPoint at index 6. It returns whatever
 * PushUtil.queryContentResolver returns.
 */
package com.renvozo.pushkit;

import android.content.ContentResolver;
import android.net.Uri;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ResolverQueryClosure extends AroundClosure {
    public ResolverQueryClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ContentResolver resolver = (ContentResolver) state[0];
        Uri uri = (Uri) state[1];
        String[] projection = (String[]) state[2];
        String selection = (String) state[3];
        String[] selectionArgs = (String[]) state[4];
        String sortOrder = (String) state[5];
        return PushUtil.queryContentResolver(resolver, uri, projection, selection, selectionArgs, sortOrder, (JoinPoint) state[6]);
    }
}
