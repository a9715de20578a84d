/*
 * Identical to SnsShareTarget, except that initJoinPoints returns 2 instead of 1.
 */
package com.renvozo.makeupshare.channels;

public class SnsShareTargetVariant extends SnsShareTarget {
    @Override
    protected int initJoinPoints() {
        return 2;
    }
}
