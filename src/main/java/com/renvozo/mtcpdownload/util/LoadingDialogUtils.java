/*
 * Keeps at most one progress dialog per process in a static field. showDialog dismisses any
 * earlier dialog before creating the new one, and both methods synchronize on the class so two
 * callers cannot interleave.
 */
package com.renvozo.mtcpdownload.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;

public class LoadingDialogUtils {

    private static ProgressDialog dialog;

    public synchronized static void dismissDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                // The dialog is dismissed only while its base context is still valid, but the
                // field is cleared in either case. A later show therefore never reuses a stale
                // dialog.
                if (ActivityUtils.isContextValid(((ContextWrapper) dialog.getContext()).getBaseContext())) {
                    dialog.dismiss();
                }
            }
            dialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized static void showDialog(Context context, String msg) {
        dismissDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.show();
    }
}
