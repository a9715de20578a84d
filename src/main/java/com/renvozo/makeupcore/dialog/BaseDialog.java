package com.renvozo.makeupcore.dialog;

import android.app.Dialog;
import android.app.Activity;
import android.content.Context;

/**
 * Base of the app's dialogs; dismissing is safe after the host activity finished.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void dismiss() {
        Context context = getContext();
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        if (isShowing()) {
            super.dismiss();
        }
    }
}
