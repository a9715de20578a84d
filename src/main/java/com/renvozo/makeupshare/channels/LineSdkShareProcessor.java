/*
 * Shares the local image to the line app through the SNS library's PlatformLine after the base
 * validation, and adds the share text when it is non-empty. The result listener shows the
 * uninstall alert when the library reports the app missing, and only logs RESULT_START. No onStart
 * or onFinish is ever posted, since isActivityRequired is false and notifyFinish is never called.
 */
package com.renvozo.makeupshare.channels;

import android.app.Activity;
import android.text.TextUtils;

import com.renvozo.libmtsns.Line.PlatformLine;
import com.renvozo.libmtsns.framwork.ShareManager;
import com.renvozo.libmtsns.framwork.platform.PlatformActionListener;
import com.renvozo.libmtsns.framwork.platform.SnsPlatform;
import com.renvozo.libmtsns.framwork.result.ResultMsg;
import com.renvozo.library.util.Debug.Debug;

/**
 * 分享Line
 */
public class LineSdkShareProcessor extends AbsShareProcessor {
    private static final String TAG = "Debug_" + LineSdkShareProcessor.class.getSimpleName();


    private PlatformActionListener shareListener = new ShareCallbackAdapter() {
        @Override
        public void onStatus(SnsPlatform platform, int requestCode, ResultMsg result, Object... obj) {
            int code = result.getResultCode();
            if (code == ResultMsg.RESULT_UNINSTALLED) {//未安装
                Debug.logD(TAG, ">>>uninstall line");
                showUninstallAlert();
            } else if (code == ResultMsg.RESULT_START) {
                Debug.logD(TAG, "成功调起Line");
            }
        }
    };

    @Override
    protected boolean isActivityRequired() {
        return false;
    }

    @Override
    protected void doShare(Activity activity, final ShareParams shareParams) {

        SnsPlatform platform = ShareManager.getPlatform(activity, PlatformLine.class);
        // Attached before doAction so that the results of this request reach shareListener.
        platform.setPlatformActionListener(shareListener);
        PlatformLine.ShareImageParams params = new PlatformLine.ShareImageParams();
        params.imagePath = shareParams.getLocalImagePath();
        if (!TextUtils.isEmpty(shareParams.getShareContent())) {
            params.text = shareParams.getShareContent();
        }
        params.needLoading = false;
        platform.doAction(params);

    }
}
