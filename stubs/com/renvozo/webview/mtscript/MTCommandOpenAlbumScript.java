/*
 * Stand-in for the maker's web view library: mtcommand://openAlbum picks an image (request 681)
 * and posts its Uri to the page.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.MTCommandScriptListener;

public class MTCommandOpenAlbumScript extends MTScript {
    public static final int REQUEST_CODE = 681;

    public MTCommandOpenAlbumScript(Activity activity, CommonWebView commonWebView, Uri uri) {
        super(activity, commonWebView, uri);
    }

    @Override
    public boolean execute() {
        Activity activity = getActivity();
        CommonWebView webView = getWebView();
        if (activity == null || webView == null) {
            return false;
        }
        MTCommandScriptListener listener = webView.getMTCommandScriptListener();
        if (listener != null && listener.onOpenAlbum(activity, mUri.getQuery())) {
            return true;
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void postImageInfoToH5(CommonWebView webView, Uri imageUri) {
        if (webView == null || imageUri == null) {
            return;
        }
        webView.loadUrl(MTJavaScriptFactory.createJsPostString("0", "{\"image\":\"" + imageUri + "\"}"));
    }
}
