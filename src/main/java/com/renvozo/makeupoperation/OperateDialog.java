/*
 * Shows a web page as a fixed-size popup over a screen. The static show method picks content for
 * the screen tag from OperateDataManager, records it in PopupPrefs and builds the dialog with that
 * page's URL, and the caller then shows the dialog. The constructor wires a close control, a
 * progress bar driven by page-load progress, and a download listener that passes files to the
 * app's downloader. onPause and onResume forward to the web view, and dismiss destroys it.
 */
package com.renvozo.makeupoperation;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeupcore.modular.router.AppModuleRouter;
import com.renvozo.makeupcore.widget.CommonCloseLinerLayout;
import com.renvozo.webview.core.CommonWebChromeClient;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.core.CommonWebViewClient;

/**
 * 更多广告
 */

public class
OperateDialog extends Dialog {

    private static final String TAG = "Debug_" + OperateDialog.class.getSimpleName();

    private OperateListener listener;

    private CommonWebView webView;
    private ProgressBar progressBar;

    private String downloadDir = null;
    /**
     * 1 means the fallback popup entry and 2 means a tag-matched entry; show sets it before
     * returning the dialog.
     */
    private int mode;
    private int dataId;//当前的数据id
    private Bundle extras;
    private String fromTag;

    /**
     * Window setup runs inside a try block, so a failure there is printed and the web view is
     * still wired and loads url. The final setCanceledOnTouchOutside(false) overrides the earlier
     * true, so touches outside the dialog do not close it.
     */
    private OperateDialog(Context context, String url, int dataId, OperateListener listener, String fromTag) {
        super(context, R.style.MDDialog_Translucent);
        downloadDir = Environment.getExternalStorageDirectory() + "/download/";
        this.fromTag = fromTag;
        this.listener = listener;
        this.dataId = dataId;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_operate_ad, null);
        try {
            CommonCloseLinerLayout closeLinerLayout = (CommonCloseLinerLayout) contentView.findViewById(R.id.common_dialog_close_ll);
            closeLinerLayout.setCanFlingDownClose(false);
            closeLinerLayout.setOnCloseListener(new CommonCloseLinerLayout.OnCloseListener() {
                @Override
                public void onClose() {
                    // The listener is told first, then cancel runs; cancel also dismisses the
                    // dialog, which destroys the web view through the override below.
                    if (OperateDialog.this.listener != null) {
                        OperateDialog.this.listener.onClose();
                    }
                    cancel();
                }
            });
            Window window = getWindow();
            window.setWindowAnimations(R.style.MakeupDialogWindowAnim);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DeviceUtils.dpToPx(295f);
            params.height = DeviceUtils.dpToPx(437f);
            window.setAttributes(params);
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressBar = (ProgressBar) contentView.findViewById(R.id.dialog_operate_progressbar);
        webView = (CommonWebView) contentView.findViewById(R.id.dialog_operate_webview);
        webView.setWebViewClient(createWebViewClient(context));
        webView.setWebChromeClient(new CommonWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100, and any lower value shows it again, so a new navigation
                // brings it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setDownloadListener(new DownloadHandler());
        webView.loadUrl(url);
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
    }

    /**
     * @param tag     activity的类名
     */
    public static OperateDialog show(Context context, String tag, OperateListener listener) {

        // Returns null, and nothing is shown, when the device is offline, when tag is empty, or
        // when there is neither a popup entry nor a data list.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return null;
        }

        if (TextUtils.isEmpty(tag)) {
            return null;
        }

        String url = "";
        int tagId = -1;
        OperateData popupDta = OperateDataManager.getInstance().getPopupData();
        if ((popupDta == null) && (OperateDataManager.getInstance().getDataList() == null)) {
            Debug.log(TAG, "null data");
            return null;
        }

        Debug.log(TAG, "tag=" + tag + ",url=" + url);
        int mode = 0;
        // The main screen first tries a tag-matched entry (mode 2). Only if none is left does it
        // fall back to the popup entry, if that has not been shown yet (mode 1), and then tagId
        // stays -1. Other screens use only tag-matched entries.
        if ("MakeupMainActivity".equals(tag)) {
            //主界面
            //1、优先检查service下发数据
            OperateData data = OperateDataManager.getInstance().findData(context, tag);
            if (data != null) {
                Debug.log(TAG, "show mOperatingData");
                url = data.openUrl;
                tagId = data.id;
                // The entry is marked shown before the URL is checked, so an entry with an empty
                // openUrl is still recorded, and hasShown skips it afterwards.
                PopupPrefs.markShown(context, data);
                mode = 2;
            } else {
                if (popupDta != null && (!PopupPrefs.hasShown(context, popupDta))) {
                    Debug.log(TAG, "show mRecommendedData");
                    url = popupDta.openUrl;
                    PopupPrefs.markShown(context, popupDta);
                    mode = 1;
                } else {//弹窗推荐一次都不出
                    return null;
                }
            }
        } else {
            OperateData data = OperateDataManager.getInstance().findData(context, tag);
            if (data != null) {
                url = data.openUrl;
                tagId = data.id;
                PopupPrefs.markShown(context, data);
                mode = 2;
            } else {
                return null;
            }
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The dialog comes back unshown, so the caller must call show() on it.
        OperateDialog dialog = new OperateDialog(context, url,tagId, listener, tag);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        dialog.setMode(mode);
        return dialog;
    }

    private CommonWebViewClient createWebViewClient(Context context) {
        return new OperateWebViewClient(this, context);
    }

    private void setMode(int newMode) {
        mode = newMode;
    }

    private class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, final String userAgent, final String contentDisposition, String mimetype, final long contentLength) {
            downloadFile(url);
        }
    }

    public static boolean isUseMaterialUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("makeup://usematerial")) {
            return true;
        }
        return false;
    }

    public static boolean isUseMakeupUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("makeup://usemakeup")) {
            return true;
        }
        return false;
    }

    /**
     * Saves through the module router into the download folder under external storage chosen in
     * the constructor; an empty url is skipped.
     */
    private void downloadFile(String url) {
        if (!TextUtils.isEmpty(url)) {
            AppModuleRouter.download(BaseApplication.getApplication().getApplicationContext(), url, downloadDir, true);
        }
    }

    public int getMode() {
        return mode;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void onPause() {
        if (webView != null)
            webView.onPause();
    }

    public void onResume() {
        if (webView != null)
            webView.onResume();
    }

    /**
     * The web view is destroyed after the window closes. The static show method builds a new
     * instance on every call.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (webView != null) {
            webView.destroy();
        }
    }

    public interface OperateListener {
        void onAction(String url);

        void onClose();
    }
}
