package com.renvozo.makeupcore.webview;

import android.webkit.WebView;

import com.renvozo.webview.listener.MTCommandScriptListener;

/**
 * Hooks of a {@link CommonWebViewFragment}'s page; override the ones needed.
 */
public abstract class CommonWebViewListener {

    /** The page asks to show or hide the top bar's right (share) button. */
    public void setTopBarVisible(boolean isShow) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    /** The page asks to share a link. */
    public void onShare(String title, String content, String imageUrl, String linkUrl,
                        MTCommandScriptListener.ShareCallback shareCallback) {
    }
}
