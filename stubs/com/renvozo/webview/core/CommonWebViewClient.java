/*
 * Stand-in for the maker's web view library: loads pages in the view and passes mtcommand://
 * links to the view's command bridge.
 */
package com.renvozo.webview.core;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CommonWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(CommonWebView.COMMAND_SCHEME + "://") && view instanceof CommonWebView) {
            ((CommonWebView) view).executeCommand(Uri.parse(url));
            return true;
        }
        return false;
    }
}
