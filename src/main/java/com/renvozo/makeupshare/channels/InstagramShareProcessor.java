/*
 * Shares the local image to com.instagram.android in two passes. Called from an ordinary screen,
 * doShare only opens ShareInstagramActivity with the text, image path and module as extras. Called
 * with a ShareInstagramActivity, isActivityRequired becomes true so process posts onStart, and the
 * image goes through PlatformInstagram. When the library reports RESULT_START, that intermediate
 * screen is finished. validate checks the package before the base link/image checks.
 */
package com.renvozo.makeupshare.channels;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.renvozo.libmtsns.Instagram.PlatformInstagram;
import com.renvozo.libmtsns.framwork.ShareManager;
import com.renvozo.libmtsns.framwork.platform.PlatformActionListener;
import com.renvozo.libmtsns.framwork.platform.SnsPlatform;
import com.renvozo.libmtsns.framwork.result.ResultMsg;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.app.AppForegroundUtils;
import com.renvozo.makeupshare.activity.ShareInstagramActivity;

/**
 * 分享Instagram
 */
public class InstagramShareProcessor extends AbsShareProcessor {
    private static final String TAG = "Debug_" + InstagramShareProcessor.class.getSimpleName();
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
            } else {
                Debug.logD(TAG, "成功调起Instagram");
                //已调起Instagram, 关闭当前页面
                Activity curActivity = activityRef.get();
                if (curActivity == null) {
                    return;
                }
                curActivity.finish();
            }
        }
    };

    /**
     * 使用Instagram sdk
     */
    private void shareViaInstagramSdk(Activity activity, ShareParams shareParams) {
        SnsPlatform platform = ShareManager.getPlatform(activity, PlatformInstagram.class);
        platform.setPlatformActionListener(shareListener);
        PlatformInstagram.ShareImageParams params = new PlatformInstagram.ShareImageParams();
        params.imagePath = shareParams.getLocalImagePath();
        // Empty content leaves params.text unset.
        if (!TextUtils.isEmpty(shareParams.getShareContent())) {
            params.text = shareParams.getShareContent();
        }
        params.needLoading = false;
        platform.doAction(params);
    }

    /**
     * 判断是否为InstagramActivity
     */
    private boolean isInstagramActivity() {
        // Gives the right answer only because process sets activityRef before it calls
        // isActivityRequired and doShare.
        return activityRef.get() instanceof ShareInstagramActivity;
    }


    @Override
    protected boolean isActivityRequired() {
        return isInstagramActivity();
    }

    @Override
    protected boolean validate(Activity activity, ShareParams shareParams) {
        if (!AppForegroundUtils.isAppInstalled("com.instagram.android")) {
            showUninstallAlert();
            return false;
        }
        return super.validate(activity, shareParams);
    }

    @Override
    protected void doShare(Activity activity, final ShareParams shareParams) {
        if (isInstagramActivity()) {
            //走Instagram SDK分享
            shareViaInstagramSdk(activity, shareParams);
        } else {
            //先进入中间Activity
            Intent intent = new Intent(activity, ShareInstagramActivity.class);
            // Only the text, image path and module are forwarded; the link is not.
            intent.putExtra("EXTRA_SHARE_CONTENT", shareParams.getShareContent());
            intent.putExtra("EXTRA_SHARE_PATH", shareParams.getLocalImagePath());
            intent.putExtra("EXTRA_SHARE_FROM_MODULE", getModule());
            activity.startActivity(intent);
        }
    }
}
