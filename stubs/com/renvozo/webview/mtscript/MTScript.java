/*
 * Stand-in for the maker's web view library: base of an H5 command. A command arrives as
 * mtcommand://<host>?handler=<code>&params=<json>; its answer goes back to the page through
 * MTJs.postMessage.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.Utils;

import java.lang.ref.WeakReference;

public abstract class MTScript {
    private static final String TAG = "MTScript";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final WeakReference<Activity> mActivity;
    private final WeakReference<CommonWebView> mWebView;
    protected final Uri mUri;

    public MTScript(Activity activity, CommonWebView commonWebView, Uri uri) {
        mActivity = new WeakReference<>(activity);
        mWebView = new WeakReference<>(commonWebView);
        mUri = uri;
    }

    /**
     * Runs the command.
     *
     * @return true when the command was taken
     */
    public abstract boolean execute();

    /**
     * Whether repeated commands must be spaced out.
     */
    public boolean isNeedProcessInterval() {
        return true;
    }

    public Activity getActivity() {
        return mActivity.get();
    }

    public CommonWebView getWebView() {
        return mWebView.get();
    }

    public Uri getUri() {
        return mUri;
    }

    public String getHandlerCode() {
        String handler = mUri == null ? null : mUri.getQueryParameter("handler");
        return handler == null ? "0" : handler;
    }

    /**
     * Reads the command's parameters: the JSON in "params", else every query parameter as a
     * string field.
     */
    protected <T> void requestParams(MTScriptParamsCallback<T> callback) {
        T value;
        try {
            String json = mUri == null ? null : mUri.getQueryParameter("params");
            if (json == null) {
                JsonObject object = new JsonObject();
                if (mUri != null) {
                    for (String name : mUri.getQueryParameterNames()) {
                        object.addProperty(name, mUri.getQueryParameter(name));
                    }
                }
                json = object.toString();
            }
            value = new Gson().fromJson(json, callback.type);
        } catch (Exception e) {
            Utils.e(TAG, "bad params " + mUri, e);
            return;
        }
        if (value != null) {
            callback.onReceiveValue(value);
        }
    }

    /**
     * Loads the script in the page on the main thread.
     */
    protected void doJsPostMessage(final String js) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                CommonWebView webView = getWebView();
                if (webView != null) {
                    webView.loadUrl(js);
                }
            }
        });
    }

    public abstract static class MTScriptParamsCallback<T> {
        final Class<T> type;

        public MTScriptParamsCallback(Class<T> type) {
            this.type = type;
        }

        protected abstract void onReceiveValue(T value);
    }
}
