/*
 * Sends the local image to com.kakao.talk via shareImageToApp after the base link/image
 * validation; no listener callbacks are posted.
 */
package com.renvozo.makeupshare.channels;

import android.app.Activity;

/**
 * kakaoTalk分享
 */
public class KakaoTalkShareProcessor extends AbsShareProcessor {

    @Override
    protected boolean isActivityRequired() {
        return false;
    }

    @Override
    protected void doShare(Activity activity, ShareParams shareParams) {
        shareImageToApp(activity, shareParams, "com.kakao.talk");
    }
}
