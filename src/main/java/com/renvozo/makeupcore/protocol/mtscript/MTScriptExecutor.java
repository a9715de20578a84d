package com.renvozo.makeupcore.protocol.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

/**
 * Runs the app's web page commands: the provider set at startup names the script class of each
 * command tag (the command URI's host).
 */
public class MTScriptExecutor {

    /** Names the script class of a command tag, or null when the app has none. */
    public interface ScriptClassProvider {
        Class<? extends BaseScript> getScriptClass(String tag);
    }

    private static ScriptClassProvider sProvider;

    public static void setScriptClassProvider(ScriptClassProvider provider) {
        sProvider = provider;
    }

    /** Runs the command; false when no script handles its tag or the script fails. */
    public static boolean execute(Activity activity, CommonWebView webView, Uri uri) {
        ScriptClassProvider provider = sProvider;
        Class<? extends BaseScript> cls = provider == null || uri == null ? null : provider.getScriptClass(uri.getHost());
        if (cls == null) {
            return false;
        }
        try {
            return cls.getConstructor(Activity.class, CommonWebView.class, Uri.class)
                    .newInstance(activity, webView, uri).execute();
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            return false;
        }
    }
}
