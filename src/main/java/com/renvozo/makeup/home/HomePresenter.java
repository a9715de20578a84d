/*
 * Decides which startup dialog the home screen shows and in what order: a reminder to install a
 * downloaded package, an outer-push tip, a beta notice, pushed messages and updates, a user plan
 * dialog or a permission dialog. handleExtra is the entry point; it calls checkPushes or
 * showFallbackDialog, and both feed showPushDialog, which shares the pushDialogShowing,
 * dismissListenerSet and hasShownDialog flags with the update and push listeners. While the beta
 * dialog is open, arriving data is parked in outerPushMessage or pendingPushMessage and shown from
 * that dialog's dismiss listener. Other methods handle home visibility, the storage permission and
 * error uploads.
 */
package com.renvozo.makeup.home;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.file.FileUtils;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.preference.SoftwareInfoHelper;
import com.renvozo.makeup.push.innerpush.PushData;
import com.renvozo.makeup.push.innerpush.PushDialog;
import com.renvozo.makeup.push.innerpush.PushManager;
import com.renvozo.makeup.push.innerpush.PushRecommend;
import com.renvozo.makeup.push.innerpush.UpdateController;
import com.renvozo.makeup.push.outerpush.PushInfoStore;
import com.renvozo.makeup.service.download.DownloadService;
import com.renvozo.makeup.service.download.DownloadSettings;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.modular.extra.HomeExtra;
import com.renvozo.makeupcore.modular.router.UserCenterModuleRouter;
import com.renvozo.makeupcore.modular.settings.ModularSettings;
import com.renvozo.makeupcore.mvp.MvpPresenter;
import com.renvozo.makeupcore.util.AppPaths;
import com.renvozo.makeupcore.util.ChannelCheckUtil;
import com.renvozo.makeupeditor.material.errorupload.ErrorUploadStore;
import com.renvozo.makeupeditor.material.errorupload.ErrorUploader;

import org.json.JSONObject;

public class HomePresenter extends MvpPresenter<HomeDialogView> {
    private static final String TAG = "i";
    /**
     * Created afresh each time handleExtra runs its beta update check; it carries updateListener
     * for that check.
     */
    private UpdateController updateController;
    /**
     * Extra-dialog push kept while the beta dialog is open; the dismiss listener shows it first.
     */
    private PushData outerPushMessage = null;
    /**
     * Update found while the beta dialog is open; after dismissal it is offered as a download, but
     * only when no outerPushMessage is waiting.
     */
    private PushData pendingPushMessage = null;
    /**
     * True while a push dialog is on screen; it suppresses further push, user plan and fallback
     * dialogs until dialogCallback clears it.
     */
    private boolean pushDialogShowing = false;
    /**
     * True while the beta dialog is open; it is set right after showBetaDialog and cleared by that
     * dialog's dismiss listener.
     */
    private boolean dismissListenerSet = false;
    /**
     * Set once any push dialog has been requested; when true, handleExtra skips both checkPushes
     * and the fallback dialog.
     */
    private boolean hasShownDialog = false;
    private UpdateController.UpdateListener updateListener = new UpdateController.UpdateListener() {
        @Override
        public void onCheckResult(int rev) {
        }

        @Override
        public void onUpdateFound(final PushData pushData) {
            // A dialog already on screen wins, so the found update is dropped rather than queued.
            if (pushDialogShowing) {
                return;
            }

            // While the beta dialog is open, the update waits for the dismiss listener, which
            // offers it through showDownloadDialog.
            if (dismissListenerSet) {
                pendingPushMessage = pushData;
            } else {
                showPushDialog(pushData);
            }
        }

        @Override
        public void onUpdateForced(PushData pushData) {

        }

        @Override
        public void onUpdateSilent(PushData pushData) {
        }
    };
    /**
     * Each way the push dialog can close clears the showing flag, so later pushes can be
     * displayed.
     */
    PushDialog.PushDialogListener dialogCallback = new PushDialog.PushDialogListener() {

        @Override
        public void onConfirm() {
            pushDialogShowing = false;
        }

        @Override
        public void onCancel() {
            pushDialogShowing = false;
        }

        @Override
        public void onSingleClick() {
            pushDialogShowing = false;
        }
    };

    public HomePresenter(HomeDialogView view) {
        super(view);
    }

    /**
     * The view is asked for a dialog only when data is present and no dialog is showing. Both
     * flags are set before the call, so listeners that fire during display already treat it as
     * showing.
     */
    private void showPushDialog(PushData pushData) {
        final HomeDialogView dialogView = getMvpView();
        if (pushData == null || pushDialogShowing) {
            pushDialogShowing = false;
        } else {
            hasShownDialog = true;
            pushDialogShowing = true;
            dialogView.showInnerPushDialogWithCallback(pushData, dialogCallback);
        }
    }

    /**
     * Clicking the dialog hands the saved package path to SoftwareInfoHelper.openFile.
     */
    private void showUrlDialog(final String url) {
        final HomeDialogView dialogView = getMvpView();
        dialogView.showBackgroundUpdateDialog(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SoftwareInfoHelper.openFile(url);
            }
        });

    }

    /**
     * Null data shows nothing. Otherwise a click creates the package download folder and starts
     * DownloadService with pushData.url; any exception is only printed.
     */
    private void showDownloadDialog(final PushData pushData) {
        if (pushData == null) {
            return;
        }

        final HomeDialogView dialogView = getMvpView();
        dialogView.showInnerPushDialog(pendingPushMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The trailing slash makes the save path handed to the service end with a
                    // separator.
                    String mPath = AppPaths.apkDownloadDir + "/";
                    FileUtils.createDir(mPath);
                    Debug.debug(TAG, " url=" + pushData.url + " savePath=" + mPath);
                    DownloadService.startDownload(MakeupApplication.getInstance(), pushData.url, mPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The permission dialog comes last and is never shown over a push dialog.
     */
    private void showFallbackDialog() {
        if (pushDialogShowing) {
            return;
        }
        final HomeDialogView dialogView = getMvpView();
        dialogView.showPermissionDialog();
    }

    private void checkPushes() {
        // Pushes are checked only when checkUpgrade returns something other than 1.
        if (SoftwareInfoHelper.checkUpgrade(MakeupApplication.getInstance()) != 1) {

            // Pushed content comes first. The stored update gets a chance only on non-beta builds,
            // and only when no dialog came up.
            showPushDialog(PushManager.getCurrentPushData());

            if (!AppConfig.getConfig().isBeta() && !pushDialogShowing) {
                showPushDialog(PushManager.getCurrentUpdateData());
            }
            // The user plan dialog appears only when neither a push dialog nor the beta dialog is
            // open.
            if (!pushDialogShowing && !dismissListenerSet) {
                final HomeDialogView dialogView = getMvpView();
                dialogView.showUserPlanDialog();
            }
            Debug.debug(TAG, "RecommendUtil.hasCheckPush = " + PushRecommend.isNotifying + " hasShowPushDialog = " + pushDialogShowing);
            // While pushes are still being delivered or a dialog is up, a listener handles later
            // results; otherwise the permission dialog is shown now.
            if (PushRecommend.isNotifying || pushDialogShowing) {
                // 处理回来的推送
                PushManager.setListener(new PushManager.PushListener() {
                    @Override
                    public void onPushEmpty() {
                    }

                    @Override
                    public void onPushData(final PushData pushData) {
                        showPushDialog(pushData);
                    }

                    @Override
                    public void onRawResponse(String response) {
                    }

                    @Override
                    public void onShareData(JSONObject shareData) {
                    }

                    @Override
                    public void onPushPrepared() {
                    }

                    @Override
                    public void onPopupData(final PushData pushData) {
                        // The push time is stored before the view check, so it is recorded even
                        // when getMvpView() returns null.
                        PushManager.updateLastPushTime(MakeupApplication.getInstance());
                        final HomeDialogView dialogView = getMvpView();
                        if (dialogView == null) {
                            return;
                        }
                        dialogView.setHomeVisible(true);
                        // Beta builds make home visible but show no popup push.
                        if (AppConfig.getConfig().isBeta()) {
                            return;
                        }
                        showPushDialog(pushData);
                    }

                    @Override
                    public void onPushSkipped() {
                        final HomeDialogView dialogView = getMvpView();
                        if (dialogView == null) {
                            return;
                        }
                        dialogView.showUserPlanDialog();
                    }

                    @Override
                    public void onUpdateData(final PushData pushData) {
                        // Enables the mini setting and makes home visible without showing any
                        // dialog.
                        PushManager.updateLastPushTime(MakeupApplication.getInstance());
                        ModularSettings.setMiniEnabled(true);
                        final HomeDialogView dialogView = getMvpView();
                        if (dialogView == null) {
                            return;
                        }
                        dialogView.setHomeVisible(true);
                    }
                });
            } else {
                showFallbackDialog();
            }
        }
    }

    /**
     * Home is visible when the mini feature is enabled or forced and no reauth is needed. For
     * example, enabled with needReauth true gives false.
     */
    public void updateHomeState() {
        boolean isMiniEnable = ModularSettings.isMiniEnabled() || ModularSettings.isMiniForced();
        boolean needReauth = ModularSettings.needReauth();
        boolean enabled = isMiniEnable && !needReauth;
        getMvpView().setHomeVisible(enabled);
    }

    public void handleExtra(HomeExtra homeExtra) {
        // This branch runs once. The checked flag is set before the outcome is known, so the next
        // call goes to the else branch even when a dialog was shown.
        if (!DownloadSettings.hasCheckedDownload()) {
            String path = DownloadSettings.getApkPath();
            boolean pathExist = FileUtils.isFileExists(path);
            int savedCode = DownloadSettings.getApkVersionCode();
            int currentCode = com.renvozo.library.util.app.AppForegroundUtils.getVersionCode();
            DownloadSettings.setCheckedDownload(true);
            // The reminder appears only when the saved package has a higher version code than the
            // running app and its file still exists, e.g. saved 120 against current 118 with the
            // file present. Any other case clears the saved path and sets the code to -1.
            if (savedCode > currentCode && pathExist) {
                //升级了才弹出提醒更新窗口
                showUrlDialog(path);
            } else {
                //没升级则清除保存的安装包路径和版本号
                DownloadSettings.setApkPath("");
                DownloadSettings.setApkVersionCode(-1);
            }
        } else {
            // A null extra becomes an empty one so its fields can be read.
            if (homeExtra == null) {
                homeExtra = new HomeExtra();
            }
            final HomeDialogView dialogView = getMvpView();
            // An outer-push tip URL replaces every other startup dialog; only the beta update
            // check below still runs.
            if (!TextUtils.isEmpty(homeExtra.mOuterPushOperateDialogUrl)) {
                dialogView.showTip(homeExtra.mOuterPushOperateDialogUrl);
            } else {
                // On beta builds the notice dialog holds everything else back. Its dismiss
                // listener shows the parked extra push, else a parked update, else the permission
                // dialog.
                if (AppConfig.getConfig().isBeta()) {
                    dialogView.showBetaDialog(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dismissListenerSet = false;
                            if (outerPushMessage != null) {
                                showPushDialog(outerPushMessage);
                            } else if (pendingPushMessage != null) {
                                showDownloadDialog(pendingPushMessage);
                            } else {
                                showFallbackDialog();
                            }
                        }
                    });
                    // Set after showBetaDialog, so the code below and updateListener park data
                    // instead of showing it.
                    dismissListenerSet = true;
                }
                if (homeExtra.mOpenExtraDialog) {
                    PushData extraData = PushInfoStore.buildInnerPush();
                    if (extraData != null && (hasShownDialog = true)) {
                        // With the beta dialog open, the extra push is parked and the method
                        // returns, which skips both the push check and the beta update check.
                        if (dismissListenerSet) {
                            outerPushMessage = extraData;
                            pushDialogShowing = false;
                            return;
                        } else {
                            showPushDialog(extraData);
                        }
                    }
                }
                // Only when no dialog was requested above does the channel decide between checking
                // pushes and showing the permission dialog.
                if (!hasShownDialog) {
                    if (ChannelCheckUtil.needsUpdateCheck()) {
                        checkPushes();
                    } else {
                        showFallbackDialog();
                    }
                }
            }
            // Beta builds check for updates each time this branch runs, with a new
            // UpdateController each time, but only when a network is available.
            if (AppConfig.getConfig().isBeta()) {
                //每次进首页都检查内测版更新
                updateController = new UpdateController();
                if (NetworkUtils.isNetworkAvailable(MakeupApplication.getInstance())) {
                    updateController.setListener(updateListener);
                    updateController.checkUpdate();
                }
            }
        }
    }

    public boolean isTopLevel() {
        return true;
    }

    /**
     * Does nothing offline; otherwise it asks the user center router for account info.
     */
    public void refreshUpdate() {
        if (!NetworkUtils.isNetworkAvailable(MakeupApplication.getInstance())) {
            return;
        }
        UserCenterModuleRouter.getAccountUserInfo();
    }

    public void checkStoragePermission() {
        // The result goes into the shared SoftwareInfoHelper.enabled flag, and once the permission
        // is granted every dialog on the view is dismissed.
        SoftwareInfoHelper.enabled = ContextCompat.checkSelfPermission(BaseApplication.getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (SoftwareInfoHelper.enabled) {
            getMvpView().dismissAll();
        }
    }

    public void uploadErrorMaterials() {
        long lastUploadTime = ErrorUploadStore.getLastUploadTime();
        // Uploads run only when more than 60 * 1000 ms have passed since the stored time: a last
        // upload 45 s ago is skipped, one 61 s ago uploads.
        boolean uploadRequired = System.currentTimeMillis() - lastUploadTime > 60 * 1000;
        if (uploadRequired) {
            ErrorUploader.upload();
        }
    }
}
