/*
 * Exposes app-level features to other modules through static methods that each hand off to one
 * feature class. These cover home appearance switches, guide-page and update flags, update dialogs
 * and downloads, hot-start ads, A/B refresh, web view, camera, push binding and main-screen
 * navigation. The class holds no state of its own, and every value comes from the class it calls,
 * so callers depend only on these signatures. The three home selfie getters all branch on the same
 * HomeSwitch flag, so size, icon and scale change together.
 */
package com.renvozo.makeup.modular;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeup.R;
import com.renvozo.makeup.camera.normal.NormalCameraActivity;
import com.renvozo.makeup.common.webview.MakeupCommonWebViewActivity;
import com.renvozo.makeup.home.MakeupMainActivity;
import com.renvozo.makeup.home.display.HomeSwitch;
import com.renvozo.makeup.preference.MakeupDataPrefs;
import com.renvozo.makeup.preference.SoftwareInfoHelper;
import com.renvozo.makeup.push.outerpush.PushPrefs;
import com.renvozo.makeup.push.outerpush.PushReceiver;
import com.renvozo.makeup.service.download.DownloadService;
import com.renvozo.makeup.startup.ad.HotAdManager;
import com.renvozo.makeup.update.AppUpdateDialogs;
import com.renvozo.makeupcore.abtest.ABTestingManager;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.modular.extra.HomeExtra;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.TokenInfo;

public class AppModule {
    public static boolean isUpdateUser() {
        return SoftwareInfoHelper.isUpdateUser();
    }

    // HOME
    public static boolean isHalloween() {
        return HomeSwitch.getInstance().isEnabled();
    }

    /**
     * Reads the pixel size from app resources on each call, choosing the halloween dimension when
     * HomeSwitch is enabled and the normal one otherwise. Keep it in step with
     * getHomeSelfieIconRes and getHomeSelfieIconEnlargeScale, which test the same flag.
     */
    public static int getHomeSelfieBtnSize() {
        if (isHalloween()) {
            return BaseApplication
                    .a()
                    .getResources()
                    .getDimensionPixelSize(R.dimen.home_halloween_tab_selfie_size);
        } else {
            return BaseApplication
                    .a()
                    .getResources()
                    .getDimensionPixelSize(R.dimen.home_selfie_btn_size);
        }
    }

    public static int getHomeSelfieIconRes() {
        return isHalloween() ? R.drawable.home_halloween_selfie_ic_1_2 : R.drawable.home_icon_selfie_x1_5;
    }

    /**
     * Returns 1 when the switch is on and 1.5 otherwise, so with the switch off the icon is drawn
     * half again as large.
     */
    public static float getHomeSelfieIconEnlargeScale() {
        return isHalloween() ? 1f : 1.5f;
    }

    public static Boolean getIsShowGuidePage() {
        return MakeupDataPrefs.isShowGuidePage();
    }

    public static void setIsShowGuidePage(boolean status) {
        MakeupDataPrefs.setShowGuidePage(status);
    }

    /**
     * 弹出更新对话框
     *
     * @param context    触发这一动作的context
     * @param updatePath app更新的路径
     * @return 创建的对话框
     */
    public static CommonAlertDialog showUpdateDialog(Activity context, String updatePath) {
        return AppUpdateDialogs.showUpdateDialog(context, updatePath);
    }

    /**
     * @param context           activity context
     * @param updatePath        更新路径
     * @param updateConfirmText 点击跳转的文本
     * @return CommonAlertDialog
     */
    public static CommonAlertDialog showUpdateDialog(Activity context, String updatePath, String updateConfirmText) {
        return AppUpdateDialogs.showUpdateDialogWithCancelText(context, updatePath, updateConfirmText);
    }

    /**
     * 下载指定的文件
     *
     * @param filePath      文件的下载路径
     * @param savePath      文件保存路径
     * @param isForceUpdate 是否是强制升级
     */
    public static void download(Context context, String filePath, String savePath, boolean isForceUpdate) {
        DownloadService.start(context, filePath, -1, savePath, isForceUpdate);
    }

    // AD
    //热启动广告
    public static void showHotAd(Activity activity) {
        HotAdManager.getInstance().show(activity);
    }

    //AB TESTING

    public static void updateABTestingCode() {
        ABTestingManager.refresh();
    }

    /**
     * Builds the same intent as startCommonWebViewActivity without launching it, for callers that
     * need to add flags or start it themselves.
     */
    public static Intent getCommonWebIntent(Context context, CommonWebViewExtra extra) {
        return MakeupCommonWebViewActivity.createIntent(context, extra);
    }

    public static void startCommonWebViewActivity(Activity activity, CommonWebViewExtra extra) {
        activity.startActivity(MakeupCommonWebViewActivity.createIntent(activity, extra));
    }

    /**
     * Returns a fixed literal rather than the package name of the running Context.
     */
    public static String getApplicationId() {
        return "com.newface.makeup";
    }

    // CAMERA
    public static void startNormalCamera(Activity activity, CameraExtra extra, boolean isModifyAge, int requestCode) {
        NormalCameraActivity.startCamera(activity, extra, isModifyAge, requestCode);
    }

    // PUSH
    public static String readDeviceToken(Application context) {
        // Reads the token stored in PushPrefs, not the token the push SDK currently holds.
        return PushPrefs.getDeviceToken();
    }

    /**
     * Binds the user id with the push SDK before reading the token. The device token is passed to
     * PushReceiver only when the SDK returns token info with a non-empty token, so a call made
     * before a token exists only performs the binding.
     */
    public static void registerPush(long uid) {
        MeituPush.bindUid(BaseApplication.a(), uid);
        TokenInfo tokenInfo = MeituPush.getTokenInfo(BaseApplication.a());
        if (tokenInfo != null) {
            String deviceToken = tokenInfo.deviceToken;
            if (!TextUtils.isEmpty(deviceToken)) {
                PushReceiver.registerPush(deviceToken);
            }
        }
    }

    /**
     * Only removes the SDK binding; a token already sent through PushReceiver.registerPush is left
     * as is.
     */
    public static void unbindPush(){
        MeituPush.unbindUid(BaseApplication.a());
    }

    public static void startMainActivity(Activity activity) {
        MakeupMainActivity.start(activity);
    }

    public static void startMainActivity(Activity activity, HomeExtra extra, boolean clearTop) {
        MakeupMainActivity.start(activity, extra, clearTop);
    }

    public static Intent getHomeIntent(Activity activity, HomeExtra extra) {
        return MakeupMainActivity.createIntent(activity, extra);
    }
}
