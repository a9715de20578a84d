/*
 * Sends the video to com.facebook.katana through shareVideoToApp, which attaches that package's
 * own caption. validate checks only that the app is installed, so the base link/image checks do
 * not run, and no listener callbacks are posted.
 */
package com.renvozo.makeupshare.channels;

import android.app.Activity;

import com.renvozo.library.util.app.AppForegroundUtils;

/**
 * 分享Facebook
 */
public class FacebookShareProcessor extends AbsShareProcessor {
    private static final String TAG = "Debug_" + FacebookShareProcessor.class.getSimpleName();

    @Override
    protected boolean isActivityRequired() {
        return false;
    }

    @Override
    protected boolean validate(Activity activity, ShareParams shareParams) {
        if (!AppForegroundUtils.isAppInstalled("com.facebook.katana")) {
            showUninstallAlert();
            return false;
        }
        return true;
    }

    @Override
    protected void doShare(Activity activity, final ShareParams shareParams) {
        shareVideoToApp(activity, shareParams, "com.facebook.katana");
    }
}
