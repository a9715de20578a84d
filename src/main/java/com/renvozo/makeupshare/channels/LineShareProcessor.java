/*
 * Sends the video to jp.naver.line.android via shareVideoToApp, which adds the default share text.
 * validate checks only that the app is installed, so the base link/image checks do not run, and no
 * listener callbacks are posted.
 */
package com.renvozo.makeupshare.channels;

import android.app.Activity;

import com.renvozo.library.util.app.AppForegroundUtils;

/**
 * 分享Line
 */
public class LineShareProcessor extends AbsShareProcessor {
    private static final String TAG = "Debug_" + LineShareProcessor.class.getSimpleName();

    @Override
    protected boolean isActivityRequired() {
        return false;
    }

    @Override
    protected boolean validate(Activity activity, ShareParams shareParams) {
        if (!AppForegroundUtils.isAppInstalled("jp.naver.line.android")) {
            showUninstallAlert();
            return false;
        }
        return true;
    }

    @Override
    protected void doShare(Activity activity, ShareParams shareParams) {
        shareVideoToApp(activity, shareParams, "jp.naver.line.android");
    }
}
