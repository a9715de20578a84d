/*
 * Base activity that asks the user to accept the privacy terms through a modal dialog. Accepting
 * stores the choice, fires the onPrivacyChecked hook and starts the cloud picture setup. Declining
 * leads to an exit confirmation, except on the Google channel, where the refusal is stored and the
 * app keeps running. Both dialogs are built once, reused, and dismissed when the activity is
 * destroyed.
 */
package com.renvozo.usercenter;

import android.content.DialogInterface;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.res.ResourceUtils;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.modular.router.AppModuleRouter;
import com.renvozo.makeupcore.util.ChannelCheckUtil;
import com.renvozo.makeupcore.util.PrivacyDeclineUtil;
import com.renvozo.makeupcore.util.PrivacyPrefs;
import com.renvozo.makeupcore.util.SilentErrorHandler;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.makeupeditor.util.CloudPictureCollectionUtil;

public class MTPrivacyDialogActivity extends MTBaseActivity {

    /**
     * Built on the first showPrivacyDialog call and reused afterwards, so later calls show the
     * first message.
     */
    private CommonAlertDialog privacyDialog;
    private CommonAlertDialog exitDialog;

    /**
     * Runs only after the allow flag has been saved and both decision callbacks have run.
     */
    private void onPrivacyAgreed() {
        SilentErrorHandler.reportNothing();
        // 云相册初始化
        initCloudPictureCollection();
    }

    /**
     * 初始化云端美照
     */
    private void initCloudPictureCollection() {
        CloudPictureCollectionUtil.init();
    }

    /**
     * Empty hook for subclasses. It is called with true on accept, and with false only on a
     * Google-channel decline; other channels route a decline to the exit dialog instead.
     */
    protected void onPrivacyChecked(boolean isAllow) {
    }

    private void onPrivacyDecided(boolean isAllow) {

    }


    /**
     * message is used only when the dialog is first built. The tip text comes from the
     * application's resources rather than this activity's. Back press and outside touches are
     * disabled, so the user must press a button.
     */
    protected void showPrivacyDialog(String message) {
        if (privacyDialog == null) {
            privacyDialog = new CommonAlertDialog.Builder(this).setTitle(com.renvozo.makeupcore.R.string.user_privacy_title).setMessage(message)
                    .setTipText(BaseApplication.getApplication().getResources().getString(
                            R.string.user_privacy_read_ready)
                    )
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton(com.renvozo.makeupcore.R.string.user_privacy_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The choice is persisted before the hooks run, so anything they
                            // trigger already sees it.
                            PrivacyPrefs.setAllowUserPrivacy(true);
                            onPrivacyChecked(true);
                            onPrivacyDecided(true);
                            onPrivacyAgreed();
                        }
                    }).setNegativeButton(com.renvozo.makeupcore.R.string.user_privacy_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Outside the Google channel a decline is not accepted
                                    // directly; the user gets the exit confirmation instead. On
                                    // the Google channel the refusal is saved, the hooks get
                                    // false, and the decline flag is set.
                                    if (!ChannelCheckUtil.isGoogleChannel()) {
                                        showExitDialog();
                                    } else {
                                        PrivacyPrefs.setAllowUserPrivacy(false);
                                        onPrivacyChecked(false);
                                        onPrivacyDecided(false);
                                        PrivacyDeclineUtil.setDeclined(true);
                                    }
                            }
                    }).setOnLinkClickListener(new CommonAlertDialog.OnLinkClickListener() {
                        @Override
                        public void onLinkClick(int index) {
                            CommonWebViewExtra commonWebViewExtra = new CommonWebViewExtra();
                            // Index 0 opens the user agreement URL and index 1 the privacy policy
                            // URL, both in the shared web view activity.
                            if (index == 0) {
                                commonWebViewExtra.mUrl = ResourceUtils.getString(com.renvozo.makeupcore.R.string.user_agreement_url);
                            } else if (index == 1) {
                                commonWebViewExtra.mUrl = ResourceUtils.getString(com.renvozo.makeupcore.R.string.user_privacy_url);
                            }
                            AppModuleRouter.startCommonWebViewActivity(MTPrivacyDialogActivity.this, commonWebViewExtra);
                        }

                    }).create();
                }
        privacyDialog.show();
        }

    /**
     * Created once and reused, like the privacy dialog, and it cannot be dismissed by back press
     * or outside touch.
     */
    protected void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = new CommonAlertDialog.Builder(this).setTitle(
                    com.renvozo.makeupcore.R.string.user_privacy_check_title).setMessage(com.renvozo.makeupcore.R.string.user_privacy_check_message)
                    .setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton(com.renvozo.makeupcore.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Going back re-shows the privacy dialog. Since that dialog is
                                    // cached, the message passed here matters only if it was never
                                    // built.
                                    showPrivacyDialog(getString(R.string.user_privacy_message));
                                }
                            }).setNegativeButton(com.renvozo.makeupcore.R.string.user_privacy_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // finishAffinity closes this activity and those below it in
                                    // the task with the same affinity, then System.exit(0) ends
                                    // the process.
                                    finishAffinity();
                                    System.exit(0);
                                }
                            }).setDialogCallback(new CommonAlertDialog.DialogCallback() {
                                @Override
                                public void onCallback() {
                                }
                            }).create();
                }

        exitDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog from outliving its destroyed activity's window, and
        // clearing the references lets both dialogs go with the activity.
        if (privacyDialog != null) {
            privacyDialog.dismiss();
            privacyDialog = null;
        }
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
    }
}
