/*
 * Stand-in for the maker's web view library: mtcommand://share?title=&content=&image=&link=
 * asks the host to share; success is posted back to the page.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.utils.UnProguard;

public class MTCommandShareScript extends MTScript {

    public MTCommandShareScript(Activity activity, CommonWebView commonWebView, Uri uri) {
        super(activity, commonWebView, uri);
    }

    public static class Model implements UnProguard {
        public String title;
        public String content;
        public String image;
        public String link;
    }

    @Override
    public boolean execute() {
        final CommonWebView webView = getWebView();
        final MTCommandScriptListener listener = webView == null ? null : webView.getMTCommandScriptListener();
        if (listener == null) {
            return false;
        }
        requestParams(new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            protected void onReceiveValue(Model model) {
                listener.onWebViewShare(getActivity(), model.title, model.content, model.image, model.link,
                        new MTCommandScriptListener.ShareCallback() {
                            @Override
                            public void onShareSuccess(String platform) {
                                doJsPostMessage(MTJavaScriptFactory.createJsPostString(getHandlerCode(),
                                        "{\"platform\":\"" + platform + "\"}"));
                            }
                        });
            }
        });
        return true;
    }
}
