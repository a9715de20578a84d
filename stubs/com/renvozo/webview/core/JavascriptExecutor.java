/*
 * Stand-in for the maker's web view library: receives values a page returns through
 * prompt("MTJs:result:<id>", value) and hands them to the script that asked for them.
 */
package com.renvozo.webview.core;

import android.util.SparseArray;

public class JavascriptExecutor {
    private static final String RESULT_PREFIX = "MTJs:result:";

    private final CommonWebView mWebView;
    private final SparseArray<ResultCallback> mCallbacks = new SparseArray<>();
    private int mNextId = 1;

    public interface ResultCallback {
        void onResult(String value);
    }

    public JavascriptExecutor(CommonWebView webView) {
        mWebView = webView;
    }

    public static boolean isMTJs(String message) {
        return message != null && message.startsWith(RESULT_PREFIX);
    }

    /**
     * Evaluates expression in the page; its string value comes back to callback.
     */
    public void evaluate(String expression, ResultCallback callback) {
        int id;
        synchronized (mCallbacks) {
            id = mNextId++;
            mCallbacks.put(id, callback);
        }
        mWebView.loadUrl("javascript:prompt('" + RESULT_PREFIX + id + "', String(" + expression + "));");
    }

    public void onResultForScript(String message, String value) {
        int id;
        try {
            id = Integer.parseInt(message.substring(RESULT_PREFIX.length()));
        } catch (NumberFormatException e) {
            return;
        }
        ResultCallback callback;
        synchronized (mCallbacks) {
            callback = mCallbacks.get(id);
            mCallbacks.remove(id);
        }
        if (callback != null) {
            callback.onResult(value);
        }
    }
}
