/*
 * Runs a subclass's doInBackground off the calling thread while a non-cancelable loading dialog
 * covers the screen. The constructor shows the dialog at once on the thread that constructs it,
 * and execute() must follow it. The finally block posts dismissDialog to the main looper, so the
 * dialog closes whether the work completes or throws an Exception.
 */
package com.renvozo.makeupcore.dialog;

import android.app.Activity;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.util.ThreadUtils;

public abstract class ProgressTaskDialog {
    private static final String TAG = "com.renvozo.makeupcore.dialog.d";
    private Activity activity;
    private LoadingDialog dialog;

    public ProgressTaskDialog(Activity activity) {
        // A null or finishing activity leaves both fields null: no dialog is shown, yet execute()
        // still runs the work.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        this.activity = activity;
        dialog = new LoadingDialog.Builder(this.activity)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .build();
        dialog.show();
    }

    public abstract void doInBackground();

    public void execute(){
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    doInBackground();
                } catch (Exception e) {
                    Debug.logException(TAG, e);
                } finally {
                    new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                        }
                    });
                }
            }
        });
    }

    public void dismissDialog() {
        try {
            // Without an activity no dialog was built, so there is nothing to dismiss.
            if (activity == null) {
                return;
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
