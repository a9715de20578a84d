/*
 * Builds and shows the home screen's dialogs for MakeupMainActivity. The beta, inner-push,
 * background-update and user-plan dialogs are kept in fields so later calls can check isShowing to
 * avoid stacking copies, and so dismissAll can close them. The user-plan dialog is gated by launch
 * count, stored preferences, module settings and whether another dialog or operation is on screen.
 */
package com.renvozo.makeup.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.home.widget.OperateAdDialog;
import com.renvozo.makeup.modular.AppModule;
import com.renvozo.makeup.preference.MakeupDataPrefs;
import com.renvozo.makeup.preference.SoftwareInfoHelper;
import com.renvozo.makeup.push.innerpush.PushData;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.modular.settings.ModularSettings;
import com.renvozo.makeupcore.modular.router.UserCenterModuleRouter;
import com.renvozo.makeupcore.region.RegionUtil;
import com.renvozo.makeupcore.util.CommonUtil;
import com.renvozo.makeupcore.util.VersionUtil;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

public class HomeDialogHelper {
    private static final String logTag = "d";

    private MakeupMainActivity activity;
    private OperateAdDialog tipWidget;
    private CommonAlertDialog betaDialog = null;
    private CommonAlertDialog innerPushDialog = null;
    private CommonAlertDialog backgroundUpdateDialog = null;
    private CommonAlertDialog userPlanDialog;

    public HomeDialogHelper(MakeupMainActivity activity) {
        this.activity = activity;
    }

    public void showUserPlanDialog(){
        // The dialog can first appear on the fourth launch.
        if(MakeupDataPrefs.getStartCount() < 4){//启动次数小于4不弹
            return;
        }

        if(MakeupDataPrefs.isAvailable()){//已经应答过不再弹
            return;
        }

        if(CommonUtil.isBlocked()){
            return;
        }

        if(ModularSettings.isPlanDisabled()){
            return;
        }

        // 不能在其他弹框可见时弹出
        if (betaDialog != null && betaDialog.isShowing()) {
            return;
        }
        if (innerPushDialog != null && innerPushDialog.isShowing()) {
            return;
        }
        if (activity.isOperationShowing()) {
            return;
        }
        if (userPlanDialog != null && userPlanDialog.isShowing()) {
            return;
        }
        // Built once and reused, so its listeners and background, chosen by region, are fixed at
        // first creation.
        if(userPlanDialog == null){
            int resId = RegionUtil.isAsia() ? R.drawable.home_user_plan_dialog_bg_asia:R.drawable.home_user_plan_dialog_bg_europe;
            userPlanDialog = new CommonAlertDialog.Builder(activity)
                    .setBackgroundRes(resId)
                    .setTitle(R.string.user_experience_title)
                    .setMessage(activity.getString(R.string.user_experience_message))
                    .setPositiveButton(R.string.join_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ModularSettings.setJoinPlan(true);
                        }
                    })
                    .setNegativeButton(R.string.cancel,null)
                    .setOnButtonClickListener(new CommonAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(int which) {
                            // This button opens the plan page only with a network connection;
                            // otherwise a toast reports the error and nothing opens.
                            if(!NetworkUtils.isNetworkAvailable(BaseApplication.getApplication())){
                                ToastHelper.show(activity.getString(R.string.error_network));
                                return;
                            }
                            String url = activity.getString(R.string.user_plan_url);
                            UserCenterModuleRouter.startUserPlanActivity(activity,url);
                        }
                    })
                    .setCancelable(false)
                    .build();
            // Cancelling the dialog records a refusal, while the positive button records joining.
            userPlanDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ModularSettings.setJoinPlan(false);
                }
            });
        }
        userPlanDialog.show();
        // Recorded as soon as the dialog shows, whatever the user later chooses.
        MakeupDataPrefs.setShowedUserPlan(true);
    }

    public void showBackgroundUpdateDialog(DialogInterface.OnClickListener onPositive){
        // A new dialog is built on each call unless the previous one is still showing; while it
        // shows, later calls and their onPositive listeners are ignored.
        if (backgroundUpdateDialog == null || !backgroundUpdateDialog.isShowing()) {
            backgroundUpdateDialog = new CommonAlertDialog.Builder(activity)
                    .setTitle("")
                    .setMessage(R.string.home_background_update_tip)
                    .setPositiveButton(R.string.free_data_install, onPositive)
                    .setNegativeButton(R.string.cancel, null)
                    .setCancelable(false)
                    .build();
            backgroundUpdateDialog.show();
        }
    }

    public void showBetaDialog(DialogInterface.OnDismissListener onDismissListener) {
        if (betaDialog != null && betaDialog.isShowing()) {
            return;
        }
        // Built once, so only the dismiss listener passed on the first call is ever attached;
        // later listeners are dropped.
        if(betaDialog == null) {
            betaDialog = new CommonAlertDialog.Builder(activity)
                    .setTitle(R.string.beta_title)
                    .setMessage(activity.getString(R.string.beta_content, VersionUtil.getBetaVersion()))
                    .setPositiveButton(R.string.beta_btn_know, null)
                    .setCancelable(false)
                    .build();
            betaDialog.setOnDismissListener(onDismissListener);
        }
        // A failure to show is only logged, so callers get no signal that the dialog did not
        // appear.
        try {
            betaDialog.show();
        } catch (Exception e) {
            Debug.d(logTag, e);
        }
    }

    public void showInnerPushDialog(PushData data, DialogInterface.OnClickListener onPositive) {
        // Returns early so no dialog is built for an activity that is closing.
        if (activity.isFinishing()) {
            return;
        }
        // Same rule as the background-update dialog: rebuilt with the new data and listener unless
        // one is already showing.
        if (innerPushDialog == null || !innerPushDialog.isShowing()) {
            innerPushDialog = new CommonAlertDialog.Builder(activity)
                    .setTitle(data.title)
                    .setMessage(data.content)
                    .setPositiveButton(R.string.beta_update_now, onPositive)
                    .setNegativeButton(R.string.beta_update_later, null)
                    .setCancelable(false)
                    .build();
            innerPushDialog.show();
        }
    }

    public void showTip(String url){
        if (tipWidget == null) {
            // create can return null, hence the second check; once created, the same widget loads
            // each new URL.
            tipWidget = OperateAdDialog.create(activity, null);
        }
        if (tipWidget != null) {
            tipWidget.loadUrl(url);
        }
    }

    /**
     * Built fresh on each call and not stored, so dismissAll cannot close it. It cannot be
     * cancelled, so the user must either open this app's system settings page or quit the app.
     */
    public void showPermissionDialog() {
        CommonAlertDialog.Builder builder=new CommonAlertDialog.Builder(activity);
        builder.setTitle(R.string.permission_alert_title);
        builder.setMessage(R.string.permission_alert_message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.set_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri localUri = Uri.parse("package:" + AppModule.getApplicationId());
                Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", localUri);
                activity.startActivity(localIntent);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
                SoftwareInfoHelper.exitApp();
            }
        });
        builder.build().show();
    }

    /**
     * Only stored dialogs are closed; the background-update and permission dialogs are left as
     * they are.
     */
    public void dismissAll() {
        if (betaDialog != null) {
            betaDialog.dismiss();
        }
        if (tipWidget != null) {
            tipWidget.dismiss();
        }
        if (innerPushDialog != null) {
            innerPushDialog.dismiss();
        }
        if(userPlanDialog != null){
            userPlanDialog.dismiss();
        }
    }
}
