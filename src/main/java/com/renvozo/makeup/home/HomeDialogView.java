package com.renvozo.makeup.home;

import android.content.DialogInterface;

import com.renvozo.makeup.push.innerpush.PushData;
import com.renvozo.makeup.push.innerpush.PushDialog;

/**
 * Home screen dialog operations. HomeDialogHelper has matching methods for most of them, but not
 * the callback or visibility ones.
 */
public interface HomeDialogView {

    void showUserPlanDialog();

    void showBackgroundUpdateDialog(DialogInterface.OnClickListener onPositive);

    void showBetaDialog(DialogInterface.OnDismissListener onDismissListener);

    void showTip(String url);

    void showInnerPushDialog(PushData data, DialogInterface.OnClickListener onPositive);

    void showInnerPushDialogWithCallback(PushData data, PushDialog.PushDialogListener listener);

    void setHomeVisible(boolean visible);

    void showPermissionDialog();

    void dismissAll();
}
