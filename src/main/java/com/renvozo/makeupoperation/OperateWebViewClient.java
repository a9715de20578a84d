package com.renvozo.makeupoperation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.webview.core.CommonWebViewClient;

import org.greenrobot.eventbus.EventBus;

/**
 * Web pages load inside the popup. Any other link closes the popup: a material or makeup link is
 * handed to the open editor when one listens for it, every other link is opened as an app link.
 */
public class OperateWebViewClient extends CommonWebViewClient {
    private static final String TAG = "Debug_" + OperateWebViewClient.class.getSimpleName();

    private final OperateDialog dialog;
    private final Context context;

    public OperateWebViewClient(OperateDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Debug.log(TAG, "shouldOverrideUrlLoading,url=" + url);
        if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url) || URLUtil.isJavaScriptUrl(url)) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        Uri uri = Uri.parse(url);
        EventBus bus = EventBus.getDefault();
        if (OperateDialog.isUseMaterialUrl(url) && bus.hasSubscriberForEvent(OperationItemEvent.class)) {
            bus.post(new OperationItemEvent(uri.getQueryParameter("materialid"), null));
        } else if (OperateDialog.isUseMakeupUrl(url) && bus.hasSubscriberForEvent(PartSelectEvent.class)) {
            bus.post(new PartSelectEvent(uri.getQueryParameter("partid"), uri.getQueryParameter("makeupid")));
        } else {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
                Debug.log(TAG, "no handler for " + url);
            }
        }
        dialog.cancel();
        return true;
    }
}
