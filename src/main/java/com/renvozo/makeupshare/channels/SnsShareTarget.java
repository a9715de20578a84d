/*
 * doShare reports failure at once through notifyFinish(false) and sends nothing. initJoinPoints
 * returns 1, and SnsShareTargetVariant overrides it to return 2. The callback field logs every
 * status it receives and changes no state.
 */
package com.renvozo.makeupshare.channels;

import android.app.Activity;

import com.renvozo.library.util.Debug.Debug;

public class SnsShareTarget extends AbsShareProcessor {
    private static final String logTag = "Debug_" + SnsShareTarget.class.getSimpleName();

    @Override
    protected boolean isActivityRequired() {
        return true;
    }

    /**
     * Overridden by SnsShareTargetVariant to return 2.
     */
    protected int initJoinPoints() {
        return 1;
    }

    @Override
    protected void doShare(Activity activity, ShareParams params) {
        notifyFinish(false);
    }

    private com.renvozo.libmtsns.framwork.platform.PlatformActionListener callback = new ShareCallbackAdapter() {
        @Override
        public void onStatus(com.renvozo.libmtsns.framwork.platform.SnsPlatform platform, int optID, com.renvozo.libmtsns.framwork.result.ResultMsg data, Object... ext) {
            // ext is concatenated as an array, so the log shows the array reference, not its
            // elements.
            Debug.b(logTag,"MtSnsShare onShare() called with: platform = [" + platform + "], optID = [" + optID + "], data = [" + data + "], ext = [" + ext + "]");
        }
    };
}
