/*
 * Stand-in for the maker's web view library: the host app's handler for H5 commands.
 */
package com.renvozo.webview.listener;

import android.content.Context;

public interface MTCommandScriptListener {

    /**
     * The page asked to share. The host reports back through callback.
     */
    void onWebViewShare(Context context, String title, String content, String imageUrl, String linkUrl,
                        ShareCallback callback);

    /**
     * @return true when the host opened the camera itself
     */
    boolean onOpenCamera(Context context, String data);

    /**
     * @return true when the host opened the album itself
     */
    boolean onOpenAlbum(Context context, String data);

    interface ShareCallback {
        void onShareSuccess(String platform);
    }
}
