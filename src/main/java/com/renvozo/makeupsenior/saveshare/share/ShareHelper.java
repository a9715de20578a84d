/*
 * Routes a saved image either to a target app or to a recommendation dialog that sends the user to
 * install that app. share decides between the two. When the dialog is shown, its button handler
 * either opens a store link or download (app missing) or shares the file (app present). The actual
 * hand-off is posted to the UI thread, checks that the target resolves an image intent, and sends
 * the file as a content URI on newer Android versions.
 */
package com.renvozo.makeupsenior.saveshare.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.app.AppForegroundUtils;
import com.renvozo.library.util.file.FileUtils;
import com.renvozo.makeupcore.modular.router.AppModuleRouter;
import com.renvozo.makeupcore.util.AppPaths;
import com.renvozo.makeupcore.util.ChannelCheckUtil;
import com.renvozo.makeupcore.util.RateAppHelper;
import com.renvozo.makeupsenior.R;
import com.renvozo.makeupsenior.support.SupportState;

import java.io.File;
import java.util.List;

public class ShareHelper {

    /**
     * The instance is volatile so the double-checked locking in getInstance publishes a fully
     * built instance.
     */
    private static volatile ShareHelper instance;

    private RecommendDialog recommendDialog;

    private String targetPackage = "";
    private String shareAction = "";
    private String downloadUrl = "";
    private String shareLink = "http://m.onelink.me/ONELINK_ID";

    public static ShareHelper getInstance() {
        if (instance == null) {
            synchronized (ShareHelper.class) {
                if (instance == null) {
                    instance = new ShareHelper();
                }
            }
        }
        return instance;
    }

    private boolean hasShareTarget(final Activity activity, final String packageName, final String action) {
        PackageManager packageManager = activity.getPackageManager();
        Intent intent = new Intent();
        intent.setPackage(packageName);
        intent.setAction(action);
        intent.setType("image/*");
        // MATCH_DEFAULT_ONLY limits results to activities that accept implicit intents. An empty
        // list means the package cannot take this image action.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    private void shareOnUiThread(final Activity activity, final String path) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareToTargetApp(activity, path);
            }
        });
    }

    private void shareToTargetApp(Activity activity, String path) {
        if (hasShareTarget(activity, targetPackage, shareAction)) {
            try {
                Intent intent = new Intent();
                intent.setPackage(targetPackage);
                File shareFile = new File(path);
                // If the file does not exist, no intent is sent and nothing is reported.
                if (shareFile.exists()) {
                    Uri imageUri;
                    if (Build.VERSION.SDK_INT >= 24) {
                        imageUri = FileProvider.getUriForFile(activity, "com.newface.makeup.ownfileprovider", shareFile);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        imageUri = Uri.fromFile(shareFile);
                    }
                    intent.setComponent(new ComponentName("", "com.renvozo.mtxx.img.IMGMainActivity"));
                    intent.setDataAndType(imageUri, "image/*");
                    intent.setAction(shareAction);
                    activity.startActivity(intent);
                }
            } catch (Exception e) {
                Debug.logException(e);
            }
        } else {
            //启动B+
            AppForegroundUtils.launchApp(activity, targetPackage);
        }
    }

    public void share(final Activity activity, final String path) {
        //build recommend dialog
        if (recommendDialog == null) {
            recommendDialog = new RecommendDialog.Builder(activity)
                    .setCanceledOnTouchOutside(false)
                    .setButton(R.string.start_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!AppForegroundUtils.isInstalled(targetPackage)) {
                                if (activity == null) {
                                    dialog.dismiss();
                                    return;
                                }
                                // Google-channel builds open a store link; other builds download
                                // the package into AppPaths.saveDir.
                                if (ChannelCheckUtil.isGoogleChannel()) {
                                    RateAppHelper.openStoreLink(activity, shareLink, targetPackage);
                                } else {
                                    //download from server
                                    try {
                                        String savePath = AppPaths.saveDir + "/";
                                        FileUtils.makeParentDirs(savePath);
                                        Debug.log("Go_BeautyCam", "美妆相机/B+下载 downUrl=" + downloadUrl + " savePath=" + savePath);
                                        AppModuleRouter.download(activity, downloadUrl, savePath, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                dialog.dismiss();
                            } else {
                                shareOnUiThread(activity, path);
                            }
                        }
                    }).create();
        }
        // A missing target app always shows the dialog. An installed app shows it only the first
        // time, recorded in SupportState. After that, the file is shared directly.
        if (!AppForegroundUtils.isInstalled(targetPackage)) {//B+ not installed
            recommendDialog.show();
        } else {
            if (!SupportState.isShown()) {//is first time
                SupportState.setShown(true);
                recommendDialog.show();
            } else {//is not first time
                shareOnUiThread(activity, path);
            }
        }
    }

    public void dismissDialog() {
        if (recommendDialog != null) {
            recommendDialog.dismiss();
            // Clearing the cache makes the next share build a new dialog bound to its own activity
            // and path.
            recommendDialog = null;
        }
    }

}
