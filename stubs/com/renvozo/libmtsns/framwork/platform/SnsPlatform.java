/*
 * Stand-in for the maker's SNS share SDK: a share target. This stand-in hands the content to the
 * target app with a plain ACTION_SEND and reports whether the app could be opened.
 */
package com.renvozo.libmtsns.framwork.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.renvozo.libmtsns.framwork.result.ResultMsg;

import java.io.File;

public abstract class SnsPlatform {
    public static final int ACTION_SHARE = 2010;

    private final Activity mActivity;
    private PlatformActionListener mListener;

    protected SnsPlatform(Activity activity) {
        mActivity = activity;
    }

    /**
     * Base of every platform's share parameters.
     */
    public static class ShareParams {
        public String text;
        public boolean needLoading = true;
    }

    /** Package of the app that receives the share. */
    protected abstract String getPackageName();

    public Activity getContext() {
        return mActivity;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public PlatformActionListener getPlatformActionListener() {
        return mListener;
    }

    public boolean isClientInstalled() {
        try {
            mActivity.getPackageManager().getPackageInfo(getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Sends the params' file (or text) to the platform's app. Reports -1006 when the app is
     * missing, -1001 once it has been opened, -1011 when sending failed.
     */
    public void doAction(ShareParams params) {
        if (!isClientInstalled()) {
            notifyStatus(new ResultMsg(ResultMsg.RESULT_UNINSTALLED, "not installed"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(getPackageName());
        String path = getFilePath(params);
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            Uri uri;
            try {
                uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".ownfileprovider", file);
            } catch (Exception e) {
                uri = Uri.fromFile(file);
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType(getMimeType(params));
        } else {
            intent.setType("text/plain");
        }
        if (!TextUtils.isEmpty(params.text)) {
            intent.putExtra(Intent.EXTRA_TEXT, params.text);
        }
        try {
            SnsManagerHolder.setCurrent(this);
            mActivity.startActivity(intent);
            notifyStatus(new ResultMsg(ResultMsg.RESULT_START, "started"));
        } catch (Exception e) {
            notifyStatus(new ResultMsg(ResultMsg.RESULT_FAILED, String.valueOf(e.getMessage())));
        }
    }

    protected abstract String getFilePath(ShareParams params);

    protected String getMimeType(ShareParams params) {
        return "image/*";
    }

    /**
     * A result returned to the host activity ends the share: OK as success, anything else as a
     * cancel.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        notifyStatus(new ResultMsg(resultCode == Activity.RESULT_OK
                ? ResultMsg.RESULT_SUCCESS : ResultMsg.RESULT_USER_CANCEL, null));
    }

    protected void notifyStatus(ResultMsg msg) {
        if (mListener != null) {
            mListener.onStatus(this, ACTION_SHARE, msg);
        }
    }

    /**
     * Keeps the platform that last started a share, for SnsManager.onActivityResult.
     */
    static final class SnsManagerHolder {
        private static SnsPlatform sCurrent;

        static synchronized void setCurrent(SnsPlatform platform) {
            sCurrent = platform;
        }

        static synchronized SnsPlatform takeCurrent() {
            SnsPlatform platform = sCurrent;
            sCurrent = null;
            return platform;
        }
    }

    /**
     * Hands an activity result to the platform that last started a share, once.
     */
    public static void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        SnsPlatform platform = SnsManagerHolder.takeCurrent();
        if (platform != null) {
            platform.onActivityResult(requestCode, resultCode, data);
        }
    }
}
