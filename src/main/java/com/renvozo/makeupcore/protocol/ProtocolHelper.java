package com.renvozo.makeupcore.protocol;

import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;

/**
 * Recognises links addressed to this app by its package name, e.g. "com.newface.makeup://home",
 * which are handled as the makeup:// link of the same host.
 */
public class ProtocolHelper {

    public static boolean isHostScheme(String url) {
        if (TextUtils.isEmpty(url) || BaseApplication.getApplication() == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return scheme != null && !TextUtils.isEmpty(uri.getHost())
                && scheme.equalsIgnoreCase(BaseApplication.getApplication().getPackageName());
    }
}
