/*
 * Shows a two-button update prompt over an activity and, when the confirm button is pressed, sends
 * the user to a store page or starts an APK download. showUpdateDialog looks up the localized
 * cancel label and passes it to showUpdateDialogWithCancelText. That method builds a
 * CommonAlertDialog, wires its positive button to the listener from createDownloadClickListener
 * and shows the dialog at once. The listener keeps the host activity so it can open the market,
 * start DownloadService or launch a view intent.
 */
package com.renvozo.makeup.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.app.AppForegroundUtils;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.service.download.DownloadService;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.util.AppPaths;
import com.renvozo.makeupcore.util.ChannelCheckUtil;
import com.renvozo.makeupcore.util.RateAppHelper;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

import java.io.File;

public class AppUpdateDialogs {

    /**
     * Returns a listener bound to hostActivity that takes one of two routes. When isGoogleChannel
     * is true it opens the market page. Otherwise it checks the network, starts the download, and
     * falls back to a view intent if starting the download throws.
     */
    private static DialogInterface.OnClickListener createDownloadClickListener(final Activity hostActivity) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (ChannelCheckUtil.isGoogleChannel()) {
                    RateAppHelper.openMarket(hostActivity,
                            hostActivity.getString(R.string.google_update_url),
                            AppForegroundUtils.getAppPackageName());
                } else {
                    // With no connection, only a toast is shown and the method returns before
                    // dismiss, so the dialog stays open for another try.
                    if (!NetworkUtils.isNetworkAvailable(MakeupApplication.getInstance())) {
                        ToastHelper.show(R.string.error_network);
                        return;
                    }
                    try {
                        // The trailing slash makes dir a directory prefix, and the directory is
                        // created before DownloadService is given it.
                        String dir = AppPaths.DOWNLOAD_DIR + "/";
                        if (!new File(dir).exists()) {
                            new File(dir).mkdirs();
                        }
                        DownloadService.startDownload(hostActivity,
                                "https://makeup.dl.vendor.example/makeupplus.apk",
                                dir);
                    } catch (Exception e) {
                        // Fall back to opening the download link in a browser
                        try {
                            // Any exception from creating the directory or from startDownload ends
                            // up here. The same APK address is then handed to whatever app handles
                            // ACTION_VIEW, and a failure there is only logged.
                            Intent browse = new Intent();
                            browse.setAction(Intent.ACTION_VIEW);
                            Uri uri = Uri.parse("https://makeup.dl.vendor.example/makeupplus.apk");
                            browse.setData(uri);
                            hostActivity.startActivity(browse);
                        } catch (Exception ex) {
                            Debug.logException(ex);
                        }
                    }
                    // Dismiss runs after the download path or its fallback; the store branch above
                    // does not reach this call.
                    dialog.dismiss();
                }
            }
        };
    }

    public static CommonAlertDialog showUpdateDialog(Activity activity, String message) {
        String cancelText = activity.getString(R.string.cancel);
        return showUpdateDialogWithCancelText(activity, message, cancelText);
    }

    public static CommonAlertDialog showUpdateDialogWithCancelText(Activity activity,
                                                                   String message,
                                                                   String cancelText) {
        // A null or finishing activity returns null without building anything, so callers must
        // handle a null dialog.
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        String positiveText = activity.getString(R.string.app_update_now);
        CommonAlertDialog dialog = new CommonAlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(positiveText, createDownloadClickListener(activity))
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        // show() runs before the return, so callers receive a dialog that is already visible.
        dialog.show();

        return dialog;
    }
}
