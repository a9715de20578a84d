/*
 * Camera settings screen whose four switches persist mirror, shutter sound, beauty sound and
 * real-time choices as soon as they flip, and whose adjust row opens a dialog that launches camera
 * correction. onCreate inflates the layout, wires views in initViews, then builds the adjust
 * dialog, which fills adjustOptions and frontCameraSupported for the dialog's item callback to
 * read. Correction is started with request code 1, and onActivityResult shows a success toast when
 * that request returns RESULT_OK.
 */
package com.renvozo.usercenter.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.renvozo.library.camera.util.CameraMirrorConfig;
import com.renvozo.makeup.R;
import com.renvozo.makeupcamera.device.CameraCapability;
import com.renvozo.makeupcamera.util.CameraPreferences;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.widget.SwitchButton;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.usercenter.setting.helper.SettingToggles;

/**
 * 相机相关设置界面
 */
public class CameraSettingActivity extends MTBaseActivity {

    /**
     * Starts true and changes only in the single-camera branch of showAdjustDialog; with dual
     * cameras it stays true and is not consulted.
     */
    private boolean frontCameraSupported = true; //是否支持前置摄像头

    /**
     * Labels for the adjust dialog: front and back with dual cameras, otherwise one entry; the
     * item callback uses its length to decide how to read the tapped position.
     */
    private String[] adjustOptions;

    private CommonAlertDialog adjustDialog;

    private void initViews() {
        MDTopBarView bottomBar = findViewById(R.id.bottom_bar);
        bottomBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(com.renvozo.usercenter.R.id.rlayout_setting_adjust).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onCreate already builds the dialog, so this null branch runs only if that has
                // not happened; the isShowing check avoids calling show on a dialog that is
                // already visible when the row is tapped again.
                if (adjustDialog == null) {
                    showAdjustDialog();
                }

                if (!adjustDialog.isShowing()) {
                    adjustDialog.show();
                }
            }
        });

        final SwitchButton switchFontFlip = findViewById(com.renvozo.usercenter.R.id.switch_font_flip);
        switchFontFlip.setChecked(CameraPreferences.isFrontMirror());
        switchFontFlip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The mirror state is written to two stores, CameraMirrorConfig with the
                // application context and CameraPreferences, so both hold the same value.
                CameraMirrorConfig.setFrontMirror(getApplicationContext(),isChecked);
                CameraPreferences.setFrontMirror(isChecked);
            }
        });

        SwitchButton switchCamShutterSound = findViewById(com.renvozo.usercenter.R.id.camera_shutter_sound);
        switchCamShutterSound.setChecked(CameraPreferences.isShutterSoundOn());
        switchCamShutterSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CameraPreferences.setShutterSoundOn(isChecked);
            }
        });

        SwitchButton switchBeautySound = findViewById(com.renvozo.usercenter.R.id.switch_beauty_sound);
        switchBeautySound.setChecked(CameraPreferences.isBeautySoundEnabled());
        switchBeautySound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CameraPreferences.setBeautySoundEnabled(isChecked);
            }
        });

        SwitchButton switchRealTime = findViewById(com.renvozo.usercenter.R.id.switch_real_time);
        switchRealTime.setChecked(CameraPreferences.isRealTimeEnabled());
        switchRealTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CameraPreferences.setRealTimeEnabled(isChecked);
                // Besides being persisted, real-time changes are pushed at once through
                // SettingToggles.Toggle.applyToggle.
                SettingToggles.Toggle.applyToggle(isChecked);
            }
        });

        RelativeLayout rlayoutFrontFlip = findViewById(com.renvozo.usercenter.R.id.rlayout_front_flip);

        // The front flip switch still gets its state and listener; only its row is hidden when
        // there is no front camera.
        if (!CameraCapability.isFrontCameraSupported()) {
            rlayoutFrontFlip.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the extra for CorrectCameraActivity with the chosen facing and the camera animation
     * turned off, then starts it with request code 1, the code onActivityResult checks.
     */
    private void openCorrectCamera(boolean isFrontOpen) {
        CameraExtra cameraExtra = new CameraExtra();
        cameraExtra.mWhat = 3;
        cameraExtra.mIsFrontOpen = isFrontOpen;
        cameraExtra.mForbidCameraAnim = true;
        CorrectCameraActivity.launch(CameraSettingActivity.this, cameraExtra, 1);
    }

    /**
     * Rebuilds the options and the dialog on every call; without dual camera support only one
     * label is offered, the back one when no front camera is reported.
     */
    private void showAdjustDialog() {
        if (CameraCapability.isDualCameraSupported()) {
            adjustOptions = new String[] {
                    getString(com.renvozo.usercenter.R.string.setting_adjust_font),
                    getString(com.renvozo.usercenter.R.string.setting_adjust_back)};
        } else {
            frontCameraSupported = CameraCapability.isFrontCameraSupported();

            if (frontCameraSupported) {
                adjustOptions = new String[] {getString(com.renvozo.usercenter.R.string.setting_adjust_font)};
            } else {
                adjustOptions = new String[] {getString(com.renvozo.usercenter.R.string.setting_adjust_back)};
            }
        }

        adjustDialog = new CommonAlertDialog.Builder(this)
                .setItems(adjustOptions, new CommonAlertDialog.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int position, boolean isFontItem) {
                        adjustDialog.dismiss();
                        // With two options, position 0 maps to front and 1 to back; with one
                        // option the position is ignored and frontCameraSupported picks the
                        // facing, so a back-only device opens back correction.
                        if (adjustOptions.length == 2) {
                            if (position == 0) {
                                openCorrectCamera(true);
                            } else if (position == 1) {
                                openCorrectCamera(false);
                            }
                        } else {
                            if (frontCameraSupported) {
                                openCorrectCamera(true);
                            } else {
                                openCorrectCamera(false);
                            }
                        }
                    }
                })
                .create();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the correction launch uses request code 1, so the success tip is shown for its
        // RESULT_OK; any other result is ignored.
        if (requestCode == 1
                && resultCode == RESULT_OK) {
            ToastHelper.showToast(getString(com.renvozo.usercenter.R.string.correct_success_tip_title));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.renvozo.usercenter.R.layout.setting_camera_setting_activity);
        initViews();

        showAdjustDialog();
    }
}
