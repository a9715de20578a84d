/*
 * Copies the share link to the clipboard as plain text and confirms with a toast; it needs only a
 * link, ignores any image path and posts no listener callbacks.
 */
package com.renvozo.makeupshare.channels;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.renvozo.makeupcore.R;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

/**
 * 分享剪贴板
 */
public class ClipboardShareProcessor extends AbsShareProcessor {

    @Override
    protected boolean isActivityRequired() {
        return false;
    }

    @Override
    protected boolean validate(Activity activity, ShareParams shareParams) {
        // Passes only for an activity that is not finishing and a non-empty link; the base image
        // checks do not run.
        return !activity.isFinishing() && !TextUtils.isEmpty(shareParams.getLinkUrl());
    }

    @Override
    protected void doShare(Activity activity, ShareParams shareParams) {
        // 将分享的链接内容保存到剪贴板中
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, shareParams.getLinkUrl()));
        ToastHelper.show(R.string.copy_link_success);
    }


}
