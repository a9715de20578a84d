/*
 * Sends the share image to the com.facebook.orca package through the inherited shareImageToApp.
 */
package com.renvozo.makeupshare.channels;

import android.app.Activity;

public class MessengerTarget extends AbsShareProcessor {
    @Override
    protected boolean isActivityRequired() {
        return false;
    }

    @Override
    protected void doShare(Activity activity, ShareParams p) {
        shareImageToApp(activity,p,"com.facebook.orca");
    }
}
