/*
 * Base editor screen that takes the shared source bitmap from BitmapHolder, owns the progress,
 * loading and confirm dialogs, and decides how the editor closes. Subclasses drive the dialogs and
 * the loading animation by posting what codes to uiHandler, whose handleMessage calls the private
 * show and hide methods on the thread that created the activity. changeCount and showUnsaveTip
 * decide whether leaving asks for confirmation, and beautyExtra picks how exitEditor returns to a
 * calling app. finish recycles the bitmaps and clears the disk cache, while onDestroy drops
 * pending messages, the dialogs and the sound player.
 */
package com.renvozo.makeupsenior;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.file.FileUtils;
import com.renvozo.makeupcamera.util.CameraUtils;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.dialog.LoadingDialog;
import com.renvozo.makeupcore.modular.holder.BitmapHolder;
import com.renvozo.makeupcore.modular.extra.BeautyCommonExtra;
import com.renvozo.makeupcore.modular.model.ClassFilter;
import com.renvozo.makeupcore.modular.router.AppModuleRouter;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeup.library.camerakit.util.SoundPlayer;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.makeupeditor.widget.MakeupProgressDialog;
import com.renvozo.makeupsenior.model.HairModel;
import com.renvozo.makeupsenior.support.KeyGenerator;

import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public abstract class BeautyMakeupCommonActivity extends MTBaseActivity {
    /**
     * Bitmap taken from BitmapHolder at creation; currentBitmap starts as the same object.
     */
    protected Bitmap originalBitmap;

    protected BitmapHolder bitmapHolder = null;
    protected Bitmap currentBitmap = null;
    /**
     * Number of unsaved edits; confirmExit asks before leaving only when this is above zero.
     */
    protected int changeCount = 0;
    protected boolean isProcessing = false;
    protected boolean isModified = false;
    protected int selectedIndex = -1;
    protected boolean showUnsaveTip = true;
    protected boolean autoRefresh = true;
    protected boolean soundMuted;

    protected BeautyCommonExtra beautyExtra;

    /**
     * loadingView and loadingAnimation are not set in this class; while loadingView is null,
     * showing and hiding the loading animation does nothing.
     */
    protected ImageView loadingView;
    protected AnimationDrawable loadingAnimation;
    protected MakeupProgressDialog editDialog;
    protected LoadingDialog progressDialog;
    protected CommonAlertDialog alertDialog;
    /**
     * A Handler created with no Looper argument binds to the creating thread's Looper, here the
     * thread that builds the activity.
     */
    protected ActivityHandler uiHandler = new ActivityHandler(this);
    private SoundPlayer soundPlayer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored state means the shared bitmap may be gone, so the user is told and sent to
        // the main screen; setup below still runs.
        if (savedInstanceState != null) {
            ToastHelper.show(R.string.data_lost);
            AppModuleRouter.startMainActivity(this);
        }

        initDialogs();
        bitmapHolder = BitmapHolder.getInstance();
        originalBitmap = bitmapHolder.getBitmap();
        currentBitmap = originalBitmap;
        soundPlayer = new SoundPlayer(this, R.raw.beauty);
    }

    private void initDialogs() {
        editDialog = new MakeupProgressDialog(this, R.style.FaceDialog);
        editDialog.setCancelable(false);
        editDialog.setCanceledOnTouchOutside(false);

        LoadingDialog.Builder dialogBuilder = new LoadingDialog.Builder(this);
        dialogBuilder.setCancelable(false).setTheme(R.style.FaceDialog).setCanceledOnTouchOutside(false);
        // Creates the progress dialog non-cancelable, with the FaceDialog theme.
        progressDialog = dialogBuilder.create(3, 0);
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed first so a delayed HIDE_LOADING_ANIMATION cannot run
        // against views and dialogs being torn down.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        if (editDialog != null) {
            // The progress dialog is released before it is dismissed, and each dialog field is
            // nulled so the show and hide helpers become no-ops afterwards.
            editDialog.release();
            editDialog.dismiss();
            editDialog = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (soundPlayer != null) {
            soundPlayer.release();
        }

        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Clears the shared holder and recycles its bitmap unless that bitmap is the one currently
     * shown. From finish, currentBitmap is already null here, so the early return fires only when
     * the holder is already empty.
     */
    protected void releaseBitmapHolder() {
        if (bitmapHolder == null) {
            return;
        }
        Bitmap oldBitmap = bitmapHolder.getBitmap();
        if (oldBitmap == currentBitmap) {
            return;
        }
        bitmapHolder.setBitmap(null);
        BitmapUtils.recycle(oldBitmap);
    }

    private void clearModularState() {
        AppModuleRouter.startMainActivity(this);
        ActivityTransitions.fadeInSlideRightOut(this);

    }

    /**
     * beautyExtra is never assigned in this class; it must be set before either check runs, or
     * these calls throw.
     */
    protected boolean isFromOtherApp() {
        return beautyExtra.mFromOtherAppExtra.mFromOtherApp;
    }

    protected boolean needsResultReturn() {
        return isFromOtherApp() && beautyExtra.mFromOtherAppExtra.mFromOtherAppNeedResult;
    }

    private void showLoadingAnimation() {
        if (loadingView == null) {
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        if (loadingAnimation != null) {
            loadingView.setBackgroundDrawable(loadingAnimation);
            loadingAnimation.start();
        }
        // The sound plays only when not muted and CameraUtils reports the device as supported.
        if (!soundMuted) {
            if (CameraUtils.isDeviceSupported()) {
                soundPlayer.play();
            }
        }
        // The animation hides itself after 2000 ms through the handler.
        uiHandler.sendEmptyMessageDelayed(ActivityHandler.HIDE_LOADING_ANIMATION, 2000);
    }

    private void hideLoadingAnimation() {
        if (loadingView == null) {
            return;
        }
        loadingView.setBackgroundDrawable(null);
        loadingView.setVisibility(View.GONE);
        if (loadingAnimation != null) {
            loadingAnimation.stop();
            // The animation is dropped after stopping, so a later show makes the view visible
            // without an animation until a new one is assigned.
            loadingAnimation = null;
        }
    }

    protected void showProgressDialog() {
        if (editDialog != null) {
            editDialog.show();
        }
    }

    protected void hideProgressDialog() {
        if (editDialog != null) {
            editDialog.dismiss();
        }
    }

    protected void showCommonDialog() {
        // The common dialog is skipped while the progress dialog is showing, so the two never
        // stack.
        if (editDialog != null && editDialog.isShowing()) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    protected void hideCommonDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    protected void updateDialogProgress(int progress) {
        // Progress updates are ignored unless the progress dialog is on screen.
        if (editDialog != null && editDialog.isShowing()) {
            editDialog.setProgress(progress);
        }
    }

    /**
     * A caller that wants a result is simply finished with a cross-fade. A caller from another app
     * that wants no result gets a ClassFilter event and the main screen first. Otherwise the
     * activity just finishes.
     */
    public void exitEditor() {
        if (needsResultReturn()) {
            finish();
            ActivityTransitions.crossFade(this);
        } else if (isFromOtherApp()) {
            EventBus.getDefault().post(new ClassFilter());
            clearModularState();
            finish();
        } else {
            finish();
        }
    }

    protected void confirmExit() {
        if (showUnsaveTip) {
            if (changeCount <= 0) {
                exitEditor();
            } else {
                // The alert is built once and reused on later back presses; only the positive
                // button leads to exitEditor.
                if (alertDialog == null) {
                    alertDialog = new CommonAlertDialog.Builder(this)
                            .setCancelable(false)
                            .setMessage(R.string.makeup_unsave_tip)
                            .setTextSize(17.0f)
                            .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    exitEditor();
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .build();
                }
                alertDialog.show();
            }
        } else {
            exitEditor();
        }
    }

    @Override
    public void finish() {
        // Cleanup runs after super.finish on every finish call, including the ones from
        // exitEditor. The bitmap fields are nulled before releaseBitmapHolder, which then compares
        // the holder's bitmap against null.
        super.finish();
        HairModel.getInstance().clear();
        BitmapUtils.recycle(currentBitmap);
        BitmapUtils.recycle(originalBitmap);
        currentBitmap = null;
        originalBitmap = null;
        releaseBitmapHolder();
        //清空SD卡缓存
        File Dir = new File(KeyGenerator.getCacheDir());
        // Deletes files from the KeyGenerator cache directory when the editor closes.
        FileUtils.deleteFiles(Dir, false);

    }

    /**
     * Holds the activity weakly so queued or delayed messages do not keep a finished activity
     * alive; messages arriving after it is collected are dropped.
     */
    protected static class ActivityHandler extends Handler {
        /**
         * These what codes are private, so only code in this file can name them; other code must
         * post the raw values.
         */
        private final static int SHOW_PROGRESS_DIALOG = 0x05;
        private final static int UPDATE_FIRST_STEP = 0x06;
        private final static int UPDATE_SECOND_STEP = 0x07;
        private final static int HIDE_PROGRESS_DIALOG = 0x08;
        private final static int SHOW_LOADING_ANIMATION = 0x09;
        private final static int HIDE_LOADING_ANIMATION = 0x02;

        private final static int SHOW_COMMON_DIALOG = 0x11;
        private final static int HIDE_COMMON_DIALOG = 0X12;

        private final WeakReference<BeautyMakeupCommonActivity> activityRef;

        private ActivityHandler(BeautyMakeupCommonActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BeautyMakeupCommonActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case HIDE_LOADING_ANIMATION:
                    activity.hideLoadingAnimation();
                    break;

                case SHOW_PROGRESS_DIALOG:
                    activity.showProgressDialog();
                    break;

                case UPDATE_FIRST_STEP:
                    activity.updateDialogProgress(MakeupProgressDialog.PROGRESS_FIRST);
                    break;

                case UPDATE_SECOND_STEP:
                    activity.updateDialogProgress(MakeupProgressDialog.PROGRESS_SECOND);
                    break;

                case HIDE_PROGRESS_DIALOG:
                    activity.hideProgressDialog();
                    break;

                case SHOW_LOADING_ANIMATION:
                    activity.showLoadingAnimation();
                    break;

                case SHOW_COMMON_DIALOG:
                    activity.showCommonDialog();
                    break;

                case HIDE_COMMON_DIALOG:
                    activity.hideCommonDialog();
                    break;
                default:
                    break;
            }
        }
    }
}
