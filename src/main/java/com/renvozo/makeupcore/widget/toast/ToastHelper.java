package com.renvozo.makeupcore.widget.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.renvozo.library.application.BaseApplication;

/**
 * Shows one short toast at a time from any thread; a new toast replaces the one showing.
 */
public class ToastHelper {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static Toast sToast;

    public static void show(int resId) {
        Context context = BaseApplication.getApplication();
        if (context != null) {
            show(context.getString(resId));
        }
    }

    public static void show(CharSequence text) {
        show(text, -1);
    }

    /**
     * Shows the text near the top of the screen, topMargin pixels below it; a negative margin
     * keeps the default position.
     */
    public static void show(final CharSequence text, final int topMargin) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Context context = BaseApplication.getApplication();
                if (context == null) {
                    return;
                }
                if (sToast != null) {
                    sToast.cancel();
                }
                sToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                if (topMargin >= 0) {
                    sToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, topMargin);
                }
                sToast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            sHandler.post(task);
        }
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    /** An alert-style toast, shown in the middle of the screen. */
    public static void showAlert(int resId) {
        Context context = BaseApplication.getApplication();
        if (context != null) {
            showCenter(context.getString(resId));
        }
    }

    private static void showCenter(final CharSequence text) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = BaseApplication.getApplication();
                if (sToast != null) {
                    sToast.cancel();
                }
                sToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                sToast.setGravity(Gravity.CENTER, 0, 0);
                sToast.show();
            }
        });
    }

    /** Hides the toast showing, if any. */
    public static void cancel() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (sToast != null) {
                    sToast.cancel();
                    sToast = null;
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            sHandler.post(task);
        }
    }
}
