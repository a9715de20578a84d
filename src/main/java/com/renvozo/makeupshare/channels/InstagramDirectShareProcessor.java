/*
 * Shares the video path to com.instagram.android through the SNS library's PlatformInstagram, with
 * a fixed caption resource and no loading indicator; validate checks only that the app is
 * installed. The result listener posts onFinish(false) plus the uninstall alert when the library
 * reports the app missing. It posts onFinish(false) for any code other than RESULT_START, and
 * nothing for RESULT_START. No onStart is posted, because isActivityRequired is false.
 */
package com.renvozo.makeupshare.channels;

import android.app.Activity;

import com.renvozo.libmtsns.Instagram.PlatformInstagram;
import com.renvozo.libmtsns.framwork.ShareManager;
import com.renvozo.libmtsns.framwork.platform.PlatformActionListener;
import com.renvozo.libmtsns.framwork.platform.SnsPlatform;
import com.renvozo.libmtsns.framwork.result.ResultMsg;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.app.AppForegroundUtils;
import com.renvozo.makeupcore.R;

/**
 * 分享Instagram
 */
public class InstagramDirectShareProcessor extends AbsShareProcessor {
    private static final String TAG = "Debug_" + InstagramDirectShareProcessor.class.getSimpleName();
    private PlatformActionListener shareListener = new ShareCallbackAdapter() {
        @Override
        public void onStatus(SnsPlatform platform, int requestCode, ResultMsg result, Object... obj) {
            int code = result.getResultCode();
            if (code == ResultMsg.RESULT_UNINSTALLED) {//未安装
                Debug.logD(TAG, ">>>uninstall instagram");
                notifyFinish(false);
                showUninstallAlert();
            } else if (code != ResultMsg.RESULT_START) {
                notifyFinish(false);
            }
        }
    };

    /**
     * 使用Instagram sdk
     */
    private void shareViaInstagramDirect(Activity activity, ShareParams shareParams) {
        SnsPlatform platform = ShareManager.getPlatform(activity, PlatformInstagram.class);
        // Attached before doAction so that the results of this request reach the listener.
        platform.setPlatformActionListener(shareListener);
        PlatformInstagram.ShareVideoParams params = new PlatformInstagram.ShareVideoParams();
        params.videoPath = shareParams.getVideoPath();
        params.text = activity.getString(R.string.share_content_default_fb_or_instagram);
        params.needLoading = false;
        platform.doAction(params);

    }

    @Override
    protected boolean isActivityRequired() {
        return false;
    }

    @Override
    protected boolean validate(Activity activity, ShareParams shareParams) {
        if (!AppForegroundUtils.isAppInstalled("com.instagram.android")) {
            showUninstallAlert();
            return false;
        }
        return true;
    }

    @Override
    protected void doShare(Activity activity, final ShareParams shareParams) {
        shareViaInstagramDirect(activity, shareParams);
    }
}
