/*
 * Shares the local image to the com.facebook.katana package with an ACTION_SEND intent. Before
 * that, validate runs the base link/image checks, then requires the package to be present and not
 * the one excluded versionCode. Because isActivityRequired is true, process posts onStart, and
 * doShare posts onFinish(true) right after handing off the intent. The SDK result listener maps
 * result codes to finish callbacks and the uninstall alert.
 */
package com.renvozo.makeupshare.channels;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.renvozo.libmtsns.framwork.platform.PlatformActionListener;
import com.renvozo.libmtsns.framwork.platform.SnsPlatform;
import com.renvozo.libmtsns.framwork.result.ResultMsg;
import com.renvozo.library.util.Debug.Debug;

/**
 * 分享facebook
 */
public class FacebookSdkShareProcessor extends AbsShareProcessor {
    private static final String TAG = "Debug_" + FacebookSdkShareProcessor.class.getSimpleName();

    private ShareParams shareParams;

    /**
     * Reads the shareParams field that doShare sets, so it expects doShare to have run first.
     */
    private PlatformActionListener platformListener = new ShareCallbackAdapter() {
        @Override
        public void onStatus(SnsPlatform platform, int requestCode, ResultMsg result, Object... obj) {
            int code = result.getResultCode();
            if (code == 8) { //无对应的分享类型
                notifyFinish(true);
                showUninstallAlert();
            } else if (code == 2) {//分享取消
                notifyFinish(false);
            } else if (code == 1) {//分享成功
                notifyFinish(true);
                if (shareParams.canPublishModuleId()) {
                    Debug.logD(TAG, "toFb 发布 ModuleId = " + module.getValue());
                }
            }
        }
    };

    @Override
    protected boolean isActivityRequired() {
        return true;
    }

    @Override
    protected boolean validate(Activity activity, ShareParams shareParams) {
        if (super.validate(activity, shareParams)) {
            try {
                // getPackageInfo throws NameNotFoundException when the package is absent, which
                // the catch below handles with the same alert.
                PackageInfo info = activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);//获取包信息
                if (info == null || info.versionCode == 7482707) { //获取不到或为该版本时视为不可用
                    showUninstallAlert();
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Debug.printThrowable(e);
                showUninstallAlert();
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void doShare(Activity activity, ShareParams shareParams) {
        this.shareParams = shareParams;
        shareImageToApp(activity, shareParams, "com.facebook.katana");
        // Posted after the onStart that process queued, so the listener sees onStart and then
        // onFinish(true).
        notifyFinish(true);
    }
}
