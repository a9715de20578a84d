/*
 * Stand-in for the maker's web view library: logging and media-scan helpers.
 */
package com.renvozo.webview.utils;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.core.CommonWebView;

import java.io.File;

public class Utils {
    private static final String TAG_PREFIX = "CommonWebView_";

    public static void d(String tag, String msg) {
        if (CommonWebView.isWriteLog()) {
            Log.d(TAG_PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (CommonWebView.isWriteLog()) {
            Log.i(TAG_PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        Log.w(TAG_PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(TAG_PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(TAG_PREFIX + tag, String.valueOf(msg), throwable);
    }

    /**
     * Asks the media scanner to index the file so galleries show it.
     */
    public static void scanFile(String path) {
        if (path == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
        BaseApplication.getApplication().sendBroadcast(intent);
    }
}
