/*
 * Sends the share image to the com.snapchat.android package through the inherited shareImageToApp.
 */
package com.renvozo.makeupshare.channels;

import android.app.Activity;

/**
 * snapchat
 */

public class SnapchatTarget extends AbsShareProcessor {
    @Override
    protected boolean isActivityRequired() {
        return false;
    }

    @Override
    protected void doShare(Activity activity, ShareParams params) {
        shareImageToApp(activity,params,"com.snapchat.android");
    }
}
