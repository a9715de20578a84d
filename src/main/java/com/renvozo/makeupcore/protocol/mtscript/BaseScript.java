package com.renvozo.makeupcore.protocol.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTScript;

/**
 * Base of the app's own web page commands (mtcommand://&lt;tag&gt;).
 */
public abstract class BaseScript extends MTScript {

    public BaseScript(Activity activity, CommonWebView commonWebView, Uri uri) {
        super(activity, commonWebView, uri);
    }
}
