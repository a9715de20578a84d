/*
 * Handles a Weibo SSO share whose outcome arrives through shareListener. doShare stores the params
 * in pendingParams and calls resumeShare, which reports failure through notifyFinish(false). For
 * optID 65537, an uninstalled result reports failure and shows the uninstall alert, and every
 * other result calls resumeShare again. For optIDs 2010 and 2011, success marks ShareStatus,
 * reports true and finishes; start only logs, failure adds a retry toast, and the remaining
 * results report false. Other optIDs are ignored.
 */
package com.renvozo.makeupshare.channels;

import android.app.Activity;

import com.renvozo.libmtsns.framwork.result.ResultMsg;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupshare.R;
import com.renvozo.makeupshare.util.ShareStatus;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

public class WeiboSsoTarget extends AbsShareProcessor {
    private static final String logTag = "Debug_" + WeiboSsoTarget.class.getSimpleName();

    /**
     * Set in doShare so the listener can call resumeShare with the same params later.
     */
    private ShareParams pendingParams;

    @Override
    protected boolean isActivityRequired() {
        return true;
    }

    @Override
    protected void doShare(Activity activity, ShareParams params) {
        pendingParams = params;
        resumeShare(params);
    }

    /**
     * The params argument is not read; the call always reports failure.
     */
    private void resumeShare(ShareParams params){
        notifyFinish(false);
    }

    /**
     * Dispatches first on optID, then on the result code from data.getResultCode().
     */
    private com.renvozo.libmtsns.framwork.platform.PlatformActionListener shareListener = new ShareCallbackAdapter() {
        @Override
        public void onStatus(com.renvozo.libmtsns.framwork.platform.SnsPlatform mtsnsPlatform, int optID, com.renvozo.libmtsns.framwork.result.ResultMsg data, Object... ext) {
            switch (optID) {
                case 65537: {
                    switch (data.getResultCode()) {
                        case ResultMsg.RESULT_UNINSTALLED:
                            Debug.c(logTag, ">>>uninstall sina");
                            notifyFinish(false);
                            showUninstallAlert();
                            break;
                        // No break: success logs and then falls into default, calling resumeShare
                        // like any other result.
                        case ResultMsg.RESULT_SUCCESS:
                            Debug.c(logTag, ">>>sina login success");
                        default:
                            resumeShare(pendingParams);
                            break;
                    }
                }
                // Ends the 65537 branch, so it does not run into the 2010/2011 handling.
                break;
                case 2010:
                case 2011: {
                    switch (data.getResultCode()) {
                        case ResultMsg.RESULT_UNINSTALLED:
                            Debug.c(logTag, ">>>uninstall sina");
                            notifyFinish(false);
                            showUninstallAlert();
                            break;
                        //分享已开始
                        case ResultMsg.RESULT_START:
                            Debug.c(logTag, "PlatformWeiboSSOShare start");
                            break;
                        //微博分享成功后会回调
                        case ResultMsg.RESULT_SUCCESS:
                            Debug.c(logTag, "PlatformWeiboSSOShare success");
                            // The global success flag is set before the finish is reported.
                            ShareStatus.setShareSuccess(true);
                            notifyFinish(true);
                            break;
                        // No break: cancel logs and falls into default, reporting failure without
                        // a toast.
                        case ResultMsg.RESULT_USER_CANCEL:
                            Debug.c(logTag, "sina share result RESULT_USER_CANCEL");
                        default:
                            notifyFinish(false);
                            break;
                        // Although written after default, a switch matches RESULT_FAILED here;
                        // only this result shows the retry toast.
                        case ResultMsg.RESULT_FAILED:
                            notifyFinish(false);
                            Debug.c(logTag, "ACTION_SHARE_TEXT_IMAGE 分享失败!");
                            ToastHelper.show(R.string.share_fail_and_retry);
                            break;
                    }
                }
                break;
                // Statuses for any other optID are ignored.
                default: {
                }
            }
        }
    };
}
