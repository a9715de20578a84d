/*
 * Stand-in for the maker's web view library: a WebView with the library's settings, the H5
 * command bridge (mtcommand:// links and MTJs prompts) and its global configuration. The H5
 * download commands (mtcommand://mtcpdl) go to the download SDK's DownloadScript.
 */
package com.renvozo.webview.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.renvozo.mtcpdownload.script.DownloadScript;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.mtscript.MTCommandOpenAlbumScript;
import com.renvozo.webview.mtscript.MTCommandOpenCameraScript;
import com.renvozo.webview.mtscript.MTCommandShareScript;
import com.renvozo.webview.mtscript.MTScript;
import com.renvozo.webview.utils.Utils;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class CommonWebView extends WebView {
    private static final String TAG = "CommonWebView";
    /** Scheme of the links a page uses to send commands. */
    public static final String COMMAND_SCHEME = "mtcommand";

    private static int sSoftId;
    private static boolean sWriteLog;
    private static boolean sIsForTest;
    private static String sAppProviderAuthority;
    private static final Map<String, Class<? extends MTScript>> sScripts = new HashMap<>();

    static {
        sScripts.put("openCamera", MTCommandOpenCameraScript.class);
        sScripts.put("openAlbum", MTCommandOpenAlbumScript.class);
        sScripts.put("share", MTCommandShareScript.class);
        sScripts.put("mtcpdl", DownloadScript.class);
    }

    public JavascriptExecutor mJavascriptExecutor = new JavascriptExecutor(this);
    private MTCommandScriptListener mCommandScriptListener;
    private CommonWebChromeClient mCommonWebChromeClient;

    public CommonWebView(Context context) {
        super(context);
        init();
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        DownloadScript.appendUA(this);
        super.setWebViewClient(new CommonWebViewClient());
        setWebChromeClient(new CommonWebChromeClient());
    }

    public static void setSoftId(int softId) {
        sSoftId = softId;
    }

    public static int getSoftId() {
        return sSoftId;
    }

    public static void setWriteLog(boolean writeLog) {
        sWriteLog = writeLog;
    }

    public static boolean isWriteLog() {
        return sWriteLog;
    }

    public static void setIsForTest(boolean isForTest) {
        sIsForTest = isForTest;
    }

    public static boolean isForTest() {
        return sIsForTest;
    }

    public static void setAppProviderAuthority(String authority) {
        sAppProviderAuthority = authority;
    }

    public static String getAppProviderAuthority() {
        return sAppProviderAuthority;
    }

    /**
     * Lets a page run the given script class for mtcommand://host links.
     */
    public static void registerScript(String host, Class<? extends MTScript> scriptClass) {
        synchronized (sScripts) {
            sScripts.put(host, scriptClass);
        }
    }

    public void setMTCommandScriptListener(MTCommandScriptListener listener) {
        mCommandScriptListener = listener;
    }

    public MTCommandScriptListener getMTCommandScriptListener() {
        return mCommandScriptListener;
    }

    /**
     * A CommonWebChromeClient is tied to this view, so file choosers and full-screen video find it.
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        if (client instanceof CommonWebChromeClient) {
            mCommonWebChromeClient = (CommonWebChromeClient) client;
            mCommonWebChromeClient.setCommonWebView(this);
        }
        super.setWebChromeClient(client);
    }

    public CommonWebChromeClient getCommonWebChromeClient() {
        return mCommonWebChromeClient;
    }

    /**
     * Forwards file-chooser, camera and album results to the chrome client.
     */
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        if (mCommonWebChromeClient != null) {
            mCommonWebChromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Runs the script registered for the link's host.
     *
     * @return true when a script took the command
     */
    public boolean executeCommand(Uri uri) {
        Class<? extends MTScript> scriptClass;
        synchronized (sScripts) {
            scriptClass = sScripts.get(uri.getHost());
        }
        if (scriptClass == null || !(getContext() instanceof Activity)) {
            Utils.w(TAG, "unhandled command " + uri);
            return false;
        }
        try {
            Constructor<? extends MTScript> constructor =
                    scriptClass.getConstructor(Activity.class, CommonWebView.class, Uri.class);
            return constructor.newInstance((Activity) getContext(), this, uri).execute();
        } catch (Exception e) {
            Utils.e(TAG, "command failed " + uri, e);
            return false;
        }
    }
}
