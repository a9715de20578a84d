/*
 * Ties one operation popup to one activity. show posts to the UI thread, puts the page tag into
 * the extras and asks OperateDialog.show for a dialog. resume, pause and dismissDialog forward to
 * the last dialog created and do nothing if none exists.
 */
package com.renvozo.makeupoperation;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

public class OperateDialogManager {

    private OperateDialog dialog = null;

    private String url;//弹窗所在页面的 tag

    private Activity activity;

    public OperateDialogManager(Activity activity, String url) {
        this.url = url;
        this.activity = activity;
    }

    private void showDialog(final Bundle extras) {
        // Each attempt replaces the dialog field. A null result, meaning nothing to show, ends the
        // method here without showing anything.
        dialog = OperateDialog.show(activity, url, new OperateDialog.OperateListener() {
            @Override
            public void onAction(String url) {

            }

            @Override
            public void onClose() {

            }
        });
        if (dialog == null || (dialog != null && dialog.isShowing())) {
            return;
        }
        // This is reached from show, which already runs on the UI thread, so runOnUiThread runs it
        // at once. The extras are set before show() so they are present when the dialog appears.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //展示弹层之前设置额外数据
                dialog.setExtras(extras);
                dialog.show();
            }
        });
    }

    public void resume() {
        if (dialog != null) {
            dialog.onResume();
        }
    }

    public void pause() {
        if (dialog != null) {
            dialog.onPause();
        }
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle extras = new Bundle();
                extras.putString("EXTRA_OPERATE_DIALOG_FROM", url);
                showDialog(extras);
            }
        });
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }
}
