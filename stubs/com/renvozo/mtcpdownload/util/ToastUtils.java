/*
 * Stand-in for the maker's H5 download SDK: toasts on the main thread.
 */
package com.renvozo.mtcpdownload.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.renvozo.library.application.BaseApplication;

public class ToastUtils {

    public static void show(final String text) {
        final Context context = Utils.getContext() != null ? Utils.getContext() : BaseApplication.getApplication();
        if (context == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
