/*
 * Loads four beauty switch states when the screen is created, writes each user toggle back, and
 * then reapplies all four together. onCreate must set the layout before initViews runs its view
 * lookups. The activity itself is the one checked-change listener for every switch and tells them
 * apart by view id. The four switch fields are shared between setup and that listener.
 */
package com.renvozo.usercenter.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.renvozo.makeupcamera.util.CameraPreferences;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.widget.SwitchButton;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.makeupselfie.camera.session.SelfieBeautyPrefs;
import com.renvozo.usercenter.R;
import com.renvozo.usercenter.setting.helper.SettingSwitches;

/**
 * Settings screen for four beauty switches, remove spots persisted through SelfieBeautyPrefs and
 * the others through CameraPreferences.
 */
public class BeautySettingActivity extends MTBaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Fully qualified name of this class kept as a string constant, matching its package and class
     * name.
     */
    public static final String CLASS_NAME = "com.renvozo.usercenter.setting.activity.BeautySettingActivity";

    private SwitchButton removeSpotsSwitch; // 去除色斑
    private SwitchButton briskSwitch;
    private SwitchButton diluteBlackEyeSwitch; // 淡化黑眼圈
    private SwitchButton whiteningTeethSwitch; // 美白牙齿

    private void initViews() {
        MDTopBarView topBarView = findViewById(R.id.setting_beauty_setting_top_bbv);
        topBarView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        removeSpotsSwitch = findViewById(com.renvozo.makeup.R.id.setting_beauty_setting_remove_spots_sbtn);
        // Each switch is set before its listener is attached, so the initial state is not written
        // back.
        removeSpotsSwitch.setChecked(SelfieBeautyPrefs.isRemoveSpotsEnabled());
        removeSpotsSwitch.setOnCheckedChangeListener(this);

        briskSwitch = findViewById(com.renvozo.makeup.R.id.setting_beauty_setting_brisk_sbtn);
        briskSwitch.setChecked(CameraPreferences.isBriskEnabled());
        briskSwitch.setOnCheckedChangeListener(this);

        diluteBlackEyeSwitch = findViewById(com.renvozo.makeup.R.id.setting_beauty_setting_dilute_black_eye_sbtn);
        diluteBlackEyeSwitch.setChecked(CameraPreferences.isDiluteBlackEyeEnabled());
        diluteBlackEyeSwitch.setOnCheckedChangeListener(this);

        whiteningTeethSwitch = findViewById(com.renvozo.makeup.R.id.setting_beauty_setting_whitening_teeth_sbtn);
        whiteningTeethSwitch.setChecked(CameraPreferences.isWhiteningTeethEnabled());
        whiteningTeethSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Persists only the switch that changed, chosen by comparing its id with the four usercenter
     * switch ids; an id that matches none of them writes nothing, yet the combined apply below
     * still runs.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        int resId = button.getId();

        if (resId == R.id.setting_beauty_setting_remove_spots_sbtn) {
            SelfieBeautyPrefs.setRemoveSpotsEnabled(isChecked);
        } else if (resId == R.id.setting_beauty_setting_brisk_sbtn) {
            CameraPreferences.setBriskEnabled(isChecked);
        } else if (resId == R.id.setting_beauty_setting_dilute_black_eye_sbtn) {
            CameraPreferences.setDiluteBlackEyeEnabled(isChecked);
        } else if (resId == R.id.setting_beauty_setting_whitening_teeth_sbtn) {
            CameraPreferences.setWhiteningTeethEnabled(isChecked);
        }

        // Reads all four switch fields instead of using only isChecked, so the helper always
        // receives the full set; for example, turning brisk off while the other three stay on
        // passes true, false, true, true. This relies on initViews having assigned every field
        // first.
        SettingSwitches.applySwitches(
                removeSpotsSwitch.isChecked(), briskSwitch.isChecked(),
                diluteBlackEyeSwitch.isChecked(), whiteningTeethSwitch.isChecked()
        );
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_beauty_setting_activity);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
