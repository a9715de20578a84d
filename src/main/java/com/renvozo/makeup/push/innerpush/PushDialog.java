/*
 * Builds an in-app push alert from a PushData record and carries out the action that its confirm
 * button asks for. create picks the layout from the number of button labels. One label gives a
 * single-button dialog, two give cancel plus confirm, and any other count leaves the inner dialog
 * null, so show does nothing. The data, context and listener live in static fields, so each create
 * call replaces them for every PushDialog alive. Callers use create, then show, which also records
 * the push through PushManager.
 */
package com.renvozo.makeup.push.innerpush;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.app.AppForegroundUtils;
import com.renvozo.library.util.file.FileUtils;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.common.webview.MakeupCommonWebViewActivity;
import com.renvozo.makeup.push.PushProtocol;
import com.renvozo.makeup.service.download.DownloadService;
import com.renvozo.makeup.service.download.DownloadSettings;
import com.renvozo.makeup.service.download.UpdateDownloadManager;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.util.AppPaths;
import com.renvozo.makeupcore.util.ChannelCheckUtil;
import com.renvozo.makeupcore.util.RateAppHelper;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

public class PushDialog {
    private static String TAG = "push";
    /**
     * Static, so shared by all instances; set by create and passed by show to
     * PushManager.recordThisPush.
     */
    private static PushData pushData;
    /**
     * Set by create and set to null by dismissDialog; show passes whatever value it holds at that
     * moment.
     */
    private static Context context;
    private static PushDialogListener listener;
    /**
     * Stays null unless the data has exactly one or two button labels.
     */
    private Dialog dialog = null;

    /**
     * Returns null only when data is null; otherwise it returns a PushDialog whose dialog may
     * still be null. The static listener is replaced before the null check, so even a call with
     * null data swaps it.
     */
    public static PushDialog create(final Context context, final PushData data, PushDialogListener listener) {
        final PushDialog pushDialog = new PushDialog();

        PushDialog.listener = listener;
        if (data == null) {
            Debug.logError("when create PushDialog, pushData is empty!");
            return null;
        }
        PushDialog.context = context;
        PushDialog.pushData = data;

        if (data.btnTextList != null && data.btnTextList.size() > 0) {
            if (data.btnTextList.size() == 1) {
                // Single-label case: the one label becomes the positive button, which notifies
                // onSingleClick and then dismisses.
                pushDialog.dialog = new CommonAlertDialog.Builder(context).setTitle(data.title).setMessage(data.content)
                        .setSubtitle(data.subtitle).setPositiveButton(data.btnTextList.get(0), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Debug.logDebug(TAG, "onclick single");
                                // Reads the static listener at click time, so it calls whichever
                                // listener the latest create call stored, not necessarily the one
                                // passed with this dialog.
                                if (PushDialog.listener != null) {
                                    PushDialog.listener.onSingleClick();
                                }
                                dismissDialog(pushDialog);
                            }
                        }).setCancelable(false).create();

            } else if (data.btnTextList.size() == 2) {
                // Two-label case: the negative button uses the fixed cancel string and never reads
                // btnTextList.get(0); the second label becomes the positive button.
                pushDialog.dialog = new CommonAlertDialog.Builder(context).setTitle(data.title).setMessage(data.content)
                        .setSubtitle(data.subtitle).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The negative button acts only for openType 4, where it may start
                                // a background pre-download. Every guard below must pass: silent
                                // download enabled, the channel check false, Wi-Fi connected,
                                // DownloadService not running and no update download in progress.
                                if (data.openType != 4) {
                                    return;
                                }
                                if (!DownloadSettings.isSilentDownloadEnabled()) {
                                    return;
                                }
                                if (ChannelCheckUtil.isGoogleChannel()) {
                                    return;
                                }
                                if (!NetworkUtils.isWifiConnected(context)) {
                                    return;
                                }
                                if (DownloadService.isRunning(context)) {
                                    return;
                                }
                                if (UpdateDownloadManager.getInstance().isDownloading()) {
                                    return;
                                }
                                int internalVersion = DownloadSettings.getSilentDownloadVersion();
                                int remoteVersion;
                                try {
                                    // data.version must parse as an int; for example "120" gives
                                    // 120, while "1.2.0" throws, and the handler logs it and gives
                                    // up.
                                    remoteVersion = Integer.valueOf(data.version);
                                } catch (NumberFormatException e) {
                                    Debug.logThrowable(e);
                                    return;
                                }
                                // Pre-downloads only a strictly newer version: stored 119 and
                                // remote 120 starts it, while stored 120 and remote 120 does not.
                                if (remoteVersion > internalVersion) {
                                    UpdateDownloadManager.getInstance().preDownload(remoteVersion, data.url);
                                }
                            }
                        }).setPositiveButton(data.btnTextList.get(1), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Debug.logDebug(TAG, "onclick ok");
                                if (PushDialog.listener != null) {
                                    PushDialog.listener.onConfirm();
                                }

                                // do/while(false) works as a block that break can leave early. A
                                // break falls through to the dismissDialog below, while a return
                                // skips it and leaves the dialog open.
                                do {
                                    // With an empty url the confirm button only calls the listener
                                    // and dismisses.
                                    if (TextUtils.isEmpty(data.url)) {
                                        break;
                                    }

                                    if (data.openType == 3) { // 下载apk
                                        // Off Wi-Fi, and with a type other than -5, a network url
                                        // only shows a tip and returns. Context is cast to
                                        // Activity, and a failed cast or tip is logged. The
                                        // openType 4 and 1 branches begin with the same check.
                                        int type = NetworkUtils.getNetworkType(context);
                                        if (type != ConnectivityManager.TYPE_WIFI && type != -5
                                                && URLUtil.isNetworkUrl(data.url)) {
                                            try {
                                                NetworkUtils.showNetworkTip((Activity) context, type);
                                            } catch (Exception e) {
                                                Debug.logThrowable(e);
                                            }
                                            return;
                                        }
                                        try {
                                            // Files go into the app download directory, which is
                                            // created first so DownloadService has a place to
                                            // write. Any exception is printed, and the dialog is
                                            // still dismissed.
                                            String path = AppPaths.DOWNLOAD_DIR + "/";
                                            FileUtils.createDir(path);
                                            Debug.logDebug(TAG, " url=" + data.url + " savePath=" + path);
                                            DownloadService.startDownload(context, data.url, path);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (data.openType == 4) {
                                        int type = NetworkUtils.getNetworkType(context);
                                        if (type != ConnectivityManager.TYPE_WIFI && type != -5
                                                && URLUtil.isNetworkUrl(data.url)) {
                                            try {
                                                NetworkUtils.showNetworkTip((Activity) context, type);
                                            } catch (Exception e) {
                                                Debug.logThrowable(e);
                                            }
                                            return;
                                        }
                                        if (ChannelCheckUtil.isGoogleChannel()) { // google市场直接跳转
                                            // On that channel, the store page from
                                            // R.string.google_update_url is opened for this
                                            // package instead of downloading.
                                            RateAppHelper.openMarket(context, context.getString(R.string.google_update_url),
                                                    AppForegroundUtils.getAppPackageName());
                                            break;
                                        }
                                        try {
                                            String path = AppPaths.DOWNLOAD_DIR + "/";
                                            FileUtils.createDir(path);
                                            Debug.logDebug(TAG, " url=" + data.url + " savePath=" + path);
                                            // 检查是否有内置更新在下载
                                            if (UpdateDownloadManager.getInstance().isDownloading()) {
                                                // 取消正在进行的更新/下载
                                                UpdateDownloadManager.getInstance().cancel();
                                            }
                                            // 应用内升级
                                            int versionCode = Integer.valueOf(data.version);
                                            // The version code comes from data.version. A
                                            // non-numeric value throws before the download starts,
                                            // and the catch shows the push-data error toast; any
                                            // running update has already been cancelled by then.
                                            DownloadService.startUpdateDownload(context, data.url, versionCode, path);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ToastHelper.showToast(R.string.push_data_error);
                                        }
                                    } else if (data.openType == 1) {
                                        int type = NetworkUtils.getNetworkType(context);
                                        if (type != ConnectivityManager.TYPE_WIFI && type != -5
                                                && URLUtil.isNetworkUrl(data.url)) {
                                            try {
                                                NetworkUtils.showNetworkTip((Activity) context, type);
                                            } catch (Exception e) {
                                                Debug.logThrowable(e);
                                            }
                                            return;
                                        }
                                        if (!TextUtils.isEmpty(data.url)) {
                                            Intent it;
                                            // Urls in the app's own scheme go to ACTION_VIEW so a
                                            // matching activity handles them; any other url opens
                                            // in the in-app web view.
                                            if (PushProtocol.isMakeupScheme(data.url)) {
                                                Uri uri = Uri.parse(data.url);
                                                it = new Intent(Intent.ACTION_VIEW, uri);
                                                context.startActivity(it);
                                            } else {
                                                it = MakeupCommonWebViewActivity.createIntentForUrl(context, data.url);
                                                context.startActivity(it);
                                            }
                                        }
                                    } else { // 浏览器打开
                                        // Any other openType hands the url to the system with
                                        // ACTION_VIEW. An Exception such as no matching activity
                                        // shows an error toast, and the dialog is then dismissed
                                        // below.
                                        try {
                                            try {
                                                Uri uri = Uri.parse(data.url);
                                                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                                context.startActivity(it);
                                            } catch (Exception e) {
                                                ToastHelper.showToast(R.string.push_data_error);
                                            }
                                        } catch (Throwable t) {
                                            // still close the dialog before the error propagates
                                            dismissDialog(pushDialog);
                                            throw t;
                                        }
                                    }
                                } while (false);
                                // Reached after every break and after every branch that completes
                                // without return.
                                dismissDialog(pushDialog);
                            }
                        }).setCancelable(false).create();
                // Only the two-label dialog gets a cancel listener; it reports onCancel and
                // dismisses.
                pushDialog.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Debug.logDebug(TAG, "onclick cancel");
                        if (PushDialog.listener != null) {
                            PushDialog.listener.onCancel();
                        }
                        dismissDialog(pushDialog);
                    }
                });
            }

        } else {
            // No labels: create still returns a PushDialog, but its dialog is null and show will
            // do nothing.
            Debug.logDebug(TAG, "no btnText info~!");
        }

        return pushDialog;
    }

    /**
     * Dismisses only a built dialog, then clears the static context, which every PushDialog
     * instance shares.
     */
    public static void dismissDialog(PushDialog pushDialog) {
        if (pushDialog.dialog != null) {
            pushDialog.dialog.dismiss();
            context = null;
        }
    }

    /**
     * Does nothing without a built dialog. The push is recorded even when dialog.show() throws,
     * because that exception is only logged.
     */
    public void show() {
        if (dialog != null) {
            try {
                dialog.show();
            } catch (Exception e) {
                Debug.logThrowable(e);
            }
            PushManager.recordThisPush(context, pushData);
        }
    }

    /**
     * Callbacks fired from the button handlers. onConfirm comes from the two-label positive button
     * before its action runs, onCancel from the cancel listener, and onSingleClick from the
     * one-label button.
     */
    public interface PushDialogListener {
        void onConfirm();

        void onCancel();

        void onSingleClick();
    }
}
