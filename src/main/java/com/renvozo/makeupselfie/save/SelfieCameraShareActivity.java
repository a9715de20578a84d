/*
 * Post-capture screen that saves the selfie result and offers sharing. onCreate adds the toolbar
 * fragment and one content fragment: a VideoFragment when SaveStateManager reports detect pending
 * (camera mode), otherwise a SavePictureFragment. Toolbar callbacks call processSave, which starts
 * an export or picture save. The content fragment's completion callback runs finishSaveFlow, which
 * stores makeup parts and statistics, then opens the share panel, shows the facial analysis
 * dialog, or toasts and exits after a delay. Per-output pending flags stop a second save of the
 * same output, and finish resets the shared SaveStateManager.
 */
package com.renvozo.makeupselfie.save;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renvozo.libmtsns.framwork.SnsManager;
import com.renvozo.library.util.file.FileUtils;
import com.renvozo.library.util.res.ResourceUtils;
import com.renvozo.makeupcamera.BaseCameraActivity;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.config.SwitchConfig;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.fragment.BaseFragment;
import com.renvozo.makeupcore.modular.model.ClassFilter;
import com.renvozo.makeupcore.modular.router.AssistantModuleRouter;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.util.AppPaths;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.makeupeditor.material.thememakeup.ThemeMakeupStatistics;
import com.renvozo.makeupeditor.material.thememakeup.manager.ConcreteStateChecker;
import com.renvozo.makeupselfie.R;
import com.renvozo.makeupselfie.save.camera.MakeupSaveUtils;
import com.renvozo.makeupselfie.save.camera.SelfieCameraPrefs;
import com.renvozo.makeupselfie.save.camera.VideoPaths;
import com.renvozo.makeupshare.statistics.SharePlatformStatistics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自拍拍摄分享页功能
 */
public class SelfieCameraShareActivity extends BaseCameraActivity {

    /**
     * Milliseconds finishDelayed waits after the toast before exiting.
     */
    private static final long TIME_FOR_TIP = 800;
    /**
     * Path reported by SavePictureFragment, shared in picture mode; empty until a save completes.
     */
    private String mPic = "";
    /**
     * Output paths created in processSave, for video with audio and muted video; showShareFragment
     * uses the one for the current mode if its file exists.
     */
    private String mMp4Name;
    private String mNoSoundMp4Name;

    private static final String MODULE_NAME = "美妆自拍";
    private ShareFragment2 mShareView;
    private VideoFragment resourceFragment;
    private SavePictureFragment mSaveFragment;
    private SelfieCameraSaveToolFragment mFragment;

    /**
     * Recomputed by refreshPendingState: true means the output for the current mode has not been
     * saved yet.
     */
    private boolean mMakeupProcess = true;
    /**
     * Set in onCreate from the facial analysis switch; gates the dialog branch of finishSaveFlow.
     */
    boolean showFacialAnalysisTip = false;
    private EventReceiver mSubscriber = new EventReceiver();
    // false while a save started from the share button is running
    private boolean mProcessSaveAction = true;
    /**
     * Set only by the save button; allows the facial analysis dialog, and lets its cancel path
     * exit the screen.
     */
    private boolean mWaitingExportFinishTOExit = false;
    /**
     * One pending flag per output kind (video with sound, muted video, picture outside camera
     * mode); processSave clears the matching flag when that save starts.
     */
    private boolean mPendingVideoSave = true;
    private boolean mPendingPhotoSave = true;
    private boolean mPendingSelfieCameraPhotoSave = true;

    /**
     * A null activity is ignored; a negative requestCode starts without a result, any other value
     * uses startActivityForResult.
     */
    public static void launch(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, SelfieCameraShareActivity.class);
        if (requestCode < 0)
            activity.startActivity(intent);
        else
            activity.startActivityForResult(intent, requestCode);
    }

    /**
     * True records video with audio; togglePhotoMode flips it. It starts true, matching the
     * toolbar's default open voice icon.
     */
    private boolean mMakeupVideoMode = true;

    private CommonAlertDialog mShowFacialAnalysisDialog;

    /**
     * Cancel and back pass true, which records the save flag for the current mode first; the
     * delayed exit after saving passes false.
     */
    private void exitActivity(boolean isBackFromFans) {
        if (isBackFromFans) {
            MakeupSaveUtils.PartSaveHelper.setSaveFlag(isCameraMode());
        }
        finish();
        ActivityTransitions.noTransition(this);
    }

    private boolean isCameraMode() {
        // Read fresh on every call rather than cached, so it reflects SaveStateManager until
        // finish resets it.
        return SaveStateManager.getInstance().isDetectPending();
    }

    private void addResourceFragment() {
        BaseFragment content = null;
        // The toolbar is added first, in its own transaction, so mFragment exists for the
        // visibility setters below; those setters cache values until its view is created.
        addToolFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (isCameraMode()) {
            // Camera mode hides the assistant and plays the video for the makeup id in the current
            // sound mode.
            if (mFragment != null) {
                mFragment.setAssistantVisible(false);
            }
            resourceFragment = new VideoFragment();
            resourceFragment.setVideoSource(SaveStateManager.getInstance().getFaceInfoMakeupId(), mMakeupVideoMode);
            resourceFragment.setCallback(new VideoFragment.OnVideoFinishedListener() {
                @Override
                public void onFinished() {
                    finishSaveFlow();
                }
            });
            ft.add(R.id.self_camera_save_resource_layout, resourceFragment);
            content = resourceFragment;
        } else {
            if (mFragment != null) {
                // Picture mode has no audio, so the voice button is hidden and the assistant
                // shown.
                mFragment.setVoiceVisible(false);
                mFragment.setAssistantVisible(true);
            }
            mSaveFragment = new SavePictureFragment();
            mSaveFragment.setCallback(new SavePictureFragment.OnSaveListener() {
                @Override
                public void onSaved(String path) {
                    mPic = path;
                    finishSaveFlow();
                }
            });
            ft.add(R.id.self_camera_save_resource_layout, mSaveFragment);
            content = mSaveFragment;
        }
        // commitAllowingStateLoss lets the commit go through even after state has been saved,
        // accepting that it may be lost on restore.
        ft.show(content).commitAllowingStateLoss();
    }

    private void addToolFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        mFragment = SelfieCameraSaveToolFragment.create();
        mFragment.setActionListener(new SelfieCameraSaveToolFragment.ToolActionListener() {
            @Override
            public void onShare() {
                // Share and save both require storage permission and available storage; failing
                // either stops here, and only the permission case shows a toast.
                if (!hasStoragePermission()) {
                    ToastHelper.show(R.string.permission_alert_message);
                    return;
                }

                if (!AppPaths.isStorageAvailable()) {
                    return;
                }

                refreshPendingState();

                // If the current output is unsaved, clearing mProcessSaveAction makes
                // finishSaveFlow open the share panel once saving ends; otherwise the panel opens
                // at once.
                if (mMakeupProcess) {
                    mProcessSaveAction = false;
                    processSave();
                } else {
                    showShareFragment();
                }
            }

            @Override
            public void onSave() {
                if (!hasStoragePermission()) {
                    ToastHelper.show(R.string.permission_alert_message);
                    return;
                }

                if (!AppPaths.isStorageAvailable()) {
                    return;
                }

                MakeupSaveUtils.PartSaveHelper.resetSaveState();

                // Marks this save as exit-bound, which finishSaveFlow needs before it offers the
                // facial analysis dialog. If the output was already saved, processSave toasts and
                // finishes instead.
                mWaitingExportFinishTOExit = true;
                processSave();
            }

            @Override
            public void onCancel() {
                // Cancel exits immediately and records the save flag for the current mode.
                exitActivity(true);
            }

            @Override
            public void onVoice() {
                togglePhotoMode();
            }
        });
        ft.add(R.id.self_camera_save_tool_layout, mFragment);
        ft.show(mFragment).commitAllowingStateLoss();
    }

    private void showFacialAnalysisDialog() {
        // The positive button commits the save and opens the assistant home; the negative button
        // has no listener.
        mShowFacialAnalysisDialog = new CommonAlertDialog.Builder(this)
                .setTitle(ResourceUtils.getString(R.string.selfie_camera_share_go_facial_analysis_title))
                .setMessage(ResourceUtils.getString(R.string.selfie_camera_share_go_facial_analysis_tip))
                .setIcon(R.drawable.selfie_camera_share_facial_tip_icon)
                .setPositiveButton(R.string.selfie_camera_share_dialog_go_facial_analysis,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MakeupSaveUtils.SaveDialogHelper.commitSave();
                                AssistantModuleRouter.startAssistantHome(SelfieCameraShareActivity.this,
                                        MODULE_NAME, -1);

                            }
                        })
                .setNegativeButton(R.string.selfie_camera_share_dialog_later, null).setCancelable(false).create();
        // On cancel, the preference is set so finishSaveFlow never offers the dialog again; the
        // save is cancelled, and a save-button flow then exits after the usual delay.
        mShowFacialAnalysisDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SelfieCameraPrefs.setShowTipDialog(true);
                MakeupSaveUtils.SaveDialogHelper.cancelSave();
                if (mWaitingExportFinishTOExit) {
                    finishDelayed();
                }
                mWaitingExportFinishTOExit = false;
            }
        });
        mShowFacialAnalysisDialog.show();
    }

    private boolean hasStoragePermission() {
        // Runtime check of the write-external-storage permission, compared with
        // PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    private void refreshPendingState() {
        if (isCameraMode()) {
            // For example, in camera mode with video on, after an export has started
            // mPendingVideoSave is false, so mMakeupProcess becomes false.
            mMakeupProcess = mMakeupVideoMode ? mPendingVideoSave : mPendingPhotoSave;
        } else {
            mMakeupProcess = mPendingSelfieCameraPhotoSave;
        }
    }

    private boolean mExiting = false;
    private UiHandler mUiHandler = new UiHandler();

    private void finishDelayed() {
        // mExiting makes dispatchTouchEvent swallow every touch during the 800 ms, so no button
        // can start another action; onDestroy removes the pending exit.
        mExiting = true;
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                exitActivity(false);
            }
        }, TIME_FOR_TIP);
    }

    /**
     * A plain Handler built during field initialisation, so it is tied to the looper of the thread
     * creating the activity.
     */
    private static class UiHandler extends Handler {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returns true without dispatching once an exit is scheduled.
        return mExiting || super.dispatchTouchEvent(ev);
    }

    private void showShareFragment() {
        String sharePath = "";
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // An existing share fragment in the container is reused; a new one is set up for photo or
        // video statistics and closes through hideShareFragment.
        mShareView = (ShareFragment2) getSupportFragmentManager().findFragmentById(R.id.self_camera_save_share_rl);
        if (mShareView == null) {
            mShareView = new ShareFragment2();
            if (!isCameraMode()) {
                mShareView.setPhotoMode(true, SharePlatformStatistics.Module.CAMERA_SELF_PHOTO);
            } else {
                mShareView.setPhotoMode(false, SharePlatformStatistics.Module.CAMERA_AR_VIDEO);
            }
            mShareView.setListener(new ShareFragment2.OnShareCloseListener() {
                @Override
                public void onClose() {
                    hideShareFragment();
                }
            });
            ft.add(R.id.self_camera_save_share_rl, mShareView);
        }
        // In picture mode the saved picture path is shared. In camera mode the makeup id is the
        // fallback, replaced by the mode's video file if it exists, for example mMp4Name when
        // sound is on.
        if (!isCameraMode()) {
            sharePath = mPic;
        } else {
            sharePath = SaveStateManager.getInstance().getFaceInfoMakeupId();
            if (mMakeupVideoMode) {
                if (FileUtils.isFileExists(mMp4Name)) {
                    sharePath = mMp4Name;
                }
            } else {
                if (FileUtils.isFileExists(mNoSoundMp4Name)) {
                    sharePath = mNoSoundMp4Name;
                }
            }
        }
        mShareView.setPath(sharePath);
        ft.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
        // The panel slides in and the toolbar is hidden; nothing is committed while mFragment is
        // null.
        if (mFragment != null) {
            ft.show(mShareView).hide(mFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Reverses showShareFragment with the same animations, bringing the toolbar back.
     */
    private void hideShareFragment() {
        if (mShareView != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
            ft.hide(mShareView).show(mFragment).commitAllowingStateLoss();
        }
    }

    private void processSave() {
        // Recomputes the pending flag for the current mode before deciding.
        refreshPendingState();

        if (mMakeupProcess) {
            // The flag is cleared before the save starts, so a second tap during export reaches
            // the already-saved branch instead of exporting again.
            mMakeupProcess = false;
            if (isCameraMode()) {
                if (mMakeupVideoMode) {
                    //录制音频带音频的视频
                    mMp4Name = VideoPaths.newVideoPath();
                    mPendingVideoSave = false;
                } else {
                    //静音的视频没有音频
                    mNoSoundMp4Name = VideoPaths.newNoSoundVideoPath();
                    mPendingPhotoSave = false;
                }
                if (resourceFragment != null) {
                    // Both paths are passed; only the one for the current mode was just created.
                    resourceFragment.exportVideo(mMp4Name, mNoSoundMp4Name);
                }
            } else {
                mPendingSelfieCameraPhotoSave = false;
                if (mSaveFragment != null) {
                    mSaveFragment.startSave();
                }
            }
        } else {
            // The output was already saved, so the screen toasts and closes.
            ToastHelper.show(R.string.beauty_try_makeup_share_dialog_title);
            finish();
        }
    }

    private void togglePhotoMode() {
        // For example, after saving video with sound, switching to muted leaves mPendingPhotoSave
        // true, so mMakeupProcess is true and the save icon reverts to unsaved.
        mMakeupVideoMode = !mMakeupVideoMode;

        if (mFragment != null) {
            mFragment.setVoiceOpen(mMakeupVideoMode);

            refreshPendingState();
            mFragment.setSaveState(!mMakeupProcess);
        }

        if (resourceFragment != null) {
            resourceFragment.setSoundEnabled(mMakeupVideoMode);
        }
    }

    /**
     * Called by the content fragment when a video export or picture save ends.
     */
    private void finishSaveFlow() {
        if (mFragment != null) {
            mFragment.setSaveState(true);
        }

        if (isCameraMode()) {
            // Camera mode updates the save UI with the sound mode and whether the save began from
            // share; picture mode runs the save timer helper.
            MakeupSaveUtils.SaveUiHelper.updateSaveUi(mMakeupVideoMode, mProcessSaveAction);
        } else {
            MakeupSaveUtils.SaveTimerHelper.startTimer();
            MakeupSaveUtils.SaveTimerHelper.resetTimer();
            MakeupSaveUtils.SaveTimerHelper.stopTimer();
        }

        SaveStateManager.MakeupParams params = SaveStateManager.getInstance().getMakeupParams();
        // With no makeup params the part saving and statistics are skipped, and only the exit or
        // share branch runs.
        if (params != null) {
            ThemeMakeupConcrete concrete = params.getConcrete();
            MakeupSaveUtils.PartSaveHelper.saveMakeupParts(concrete, params.getMouthType(), params.getPartTimes(), SaveStateManager.getInstance().isDetectPending(), params.isCustomized());
            MakeupSaveUtils.PartSaveHelper.saveConcreteMakeup(concrete, params.getPartValues());
            MakeupSaveUtils.PartSaveHelper.savePartIds(params.getPartTimes());

            // Statistics are recorded only for concretes that ConcreteStateChecker reports as
            // unsupported; AR categories send alpha "-1", others their real-time alpha.
            if (concrete != null && !ConcreteStateChecker.isSupported(concrete)) {
                ThemeMakeupCategory.Type categoryType = concrete.getCategoryType();
                String alpha = categoryType == ThemeMakeupCategory.Type.AR ? "-1"
                        : concrete.getAlphaForRealTimeMakeup() + "";
                String position = "实时美妆";
                ThemeMakeupStatistics.Recorder.record(concrete.getMakeupId(), categoryType.getStatisticsValue(), "" + alpha, position);
            }
        }

        // A save started from share resets the flag and opens the panel without exiting. The
        // dialog appears only for a save-button flow whose tip preference is unset and while the
        // assistant is not being experienced; every other case toasts and exits after 800 ms.
        if (!mProcessSaveAction) {
            mProcessSaveAction = true;
            showShareFragment();
        } else if (showFacialAnalysisTip) {
            if (SelfieCameraPrefs.isShowTipDialog() || AssistantModuleRouter.isExperienceAIAssistant() || !mWaitingExportFinishTOExit) {
                ToastHelper.show(R.string.beauty_try_makeup_share_dialog_title);
                finishDelayed();
            } else {
                showFacialAnalysisDialog();
            }
        } else {
            ToastHelper.show(R.string.beauty_try_makeup_share_dialog_title);
            finishDelayed();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // mSaveFragment is created only in picture mode, so hardware keys reach the toolbar only
        // there; in camera mode they go to the default handling.
        if (mFragment != null && mSaveFragment != null) {
            if (mFragment.handleKeyEvent(event)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; any ClassFilter event posted on the
     * main thread closes the screen.
     */
    public class EventReceiver {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(final ClassFilter cf) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back first closes a visible share panel; otherwise it exits like cancel.
            if (mShareView != null && mShareView.isVisible()) {
                hideShareFragment();
                return true;
            } else {
                exitActivity(true);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents are forwarded to the share panel only once it has been created.
        if (mShareView != null) {
            mShareView.handleNewIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the part save state each time the screen resumes.
        MakeupSaveUtils.PartSaveHelper.clearSaveState();
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit path, including the already-saved branch and the EventBus receiver, clears
        // the shared save state here.
        SaveStateManager.getInstance().reset();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending delayed exit and dismisses the dialog before the window goes away,
        // then stops receiving events.
        if (mUiHandler != null) {
            mUiHandler.removeCallbacksAndMessages(null);
        }
        if (mShowFacialAnalysisDialog != null) {
            mShowFacialAnalysisDialog.dismiss();
        }
        EventBus.getDefault().unregister(mSubscriber);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the share panel once it exists, otherwise straight to SnsManager.
        if (mShareView != null) {
            mShareView.onActivityResult(requestCode, resultCode, data);
        } else {
            SnsManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance is finished, yet layout and fragments are still set up below.
        if (savedInstanceState != null) {
            finish();
        }
        setContentView(R.layout.selfie_camera_save_share_activity);
        addResourceFragment();
        // Read after the fragments are added; it is not needed until a save completes.
        showFacialAnalysisTip = SwitchConfig.isFacialAnalysisEnabled();
        EventBus.getDefault().register(mSubscriber);
    }

}
