/*
 * Settings page for the selfie camera: front mirroring, shutter sound, beauty sound, the real-time
 * feature, saving the original and the watermark. onCreate inflates the layout, and initViews
 * binds each switch to its stored CameraPreferences value, with front mirroring also written to
 * CameraMirrorConfig and the real-time switch also passed to SettingToggles.Toggle. The front flip
 * row is hidden when CameraFeatures reports no support. A fragment opens the page through
 * startForResult, and finish() sets RESULT_OK so the caller can react when the page closes.
 */
package com.renvozo.usercenter.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.camera.util.CameraMirrorConfig;
import com.renvozo.makeup.R;
import com.renvozo.makeupcamera.features.CameraFeatures;
import com.renvozo.makeupcamera.util.CameraPreferences;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.widget.SwitchButton;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.usercenter.setting.helper.SettingToggles;

/**
 * 自拍魔镜相机设置页
 */
public class SelfieCameraSettingActivity extends MTBaseActivity {
    /**
     * Each switch shows the value stored in CameraPreferences and then writes every later toggle
     * straight back to it. Nothing is batched until exit.
     */
    private void initViews() {
        final MDTopBarView mdTopBarView = (MDTopBarView) findViewById(R.id.bottom_bar);
        mdTopBarView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 镜像翻转
        SwitchButton switchButton = (SwitchButton) findViewById(com.renvozo.usercenter.R.id.switch_font_flip);
        // Each switch gets its stored value before its listener is attached, so loading the page
        // does not write the preference back.
        switchButton.setChecked(CameraPreferences.isFrontMirror());
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Front mirroring is kept in two places: the camera library config and
                // CameraPreferences. Both are written on every toggle so they stay in step.
                CameraMirrorConfig.setFrontMirror(getApplicationContext(), isChecked);
                CameraPreferences.setFrontMirror(isChecked);
            }
        });

        // 拍照快门声
        SwitchButton switchPhotoSound = (SwitchButton) findViewById(com.renvozo.usercenter.R.id.camera_shutter_sound);
        switchPhotoSound.setChecked(CameraPreferences.isShutterSoundOn());
        switchPhotoSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CameraPreferences.setShutterSoundOn(isChecked);
            }
        });

        // 美颜音效
        SwitchButton switchBeautySound = (SwitchButton) findViewById(com.renvozo.usercenter.R.id.switch_beauty_sound);
        switchBeautySound.setChecked(CameraPreferences.isBeautySoundEnabled());
        switchBeautySound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CameraPreferences.setBeautySoundEnabled(isChecked);
            }
        });

        // 实时功能开关
        findViewById(com.renvozo.usercenter.R.id.real_time_toggle_ll).setVisibility(View.VISIBLE);
        final SwitchButton switchRealTime = (SwitchButton) findViewById(com.renvozo.usercenter.R.id.switch_real_time);
        switchRealTime.setChecked(CameraPreferences.isRealTimeEnabled());
        switchRealTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CameraPreferences.setRealTimeEnabled(isChecked);
                // The new state is stored first and then passed to
                // SettingToggles.Toggle.applyToggle, on every change, both on and off.
                SettingToggles.Toggle.applyToggle(isChecked);
            }
        });

        // 是否支持前置相机翻转
        RelativeLayout rlayoutFrontFlip = (RelativeLayout) findViewById(com.renvozo.usercenter.R.id.rlayout_front_flip);
        // Only hides the row when unsupported; when supported, the row keeps the layout's own
        // visibility.
        if (!CameraFeatures.isFrontFlipSupported()) {
            rlayoutFrontFlip.setVisibility(View.GONE);
        }
        // Save-original and watermark read and write the same CameraPreferences methods as
        // PhotoSettingActivity, so both pages load the same stored values.
        SwitchButton switchOri = (SwitchButton) findViewById(R.id.switch_save_ori);
        switchOri.setChecked(CameraPreferences.isSaveOriginal());
        switchOri.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CameraPreferences.setSaveOriginal(isChecked);
            }
        });

        SwitchButton switchWatermark = (SwitchButton) findViewById(R.id.sbtn_setting_water);
        switchWatermark.setChecked(CameraPreferences.isWatermark());
        switchWatermark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CameraPreferences.setWatermark(isChecked);
            }
        });
    }

    /**
     * Launches this page from a fragment with the caller's request code; the fragment must be
     * attached, because its activity supplies the Intent's context. The result reaches the
     * fragment's onActivityResult with the RESULT_OK set in finish().
     */
    public static void startForResult(Fragment fragment, int requestCode) {
        FragmentActivity activity = fragment.getActivity();
        fragment.startActivityForResult(new Intent(activity, SelfieCameraSettingActivity.class), requestCode);
    }

    @Override
    public void finish() {
        // Every call to finish(), including the one from the top bar's left button, reports
        // RESULT_OK, so the result code carries no information on which switches changed.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, whose findViewById lookups would otherwise find
        // no views.
        setContentView(com.renvozo.usercenter.R.layout.selfie_camera_setting_activity);
        initViews();
    }
}
