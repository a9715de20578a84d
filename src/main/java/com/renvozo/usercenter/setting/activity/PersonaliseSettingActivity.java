/*
 * Shows three privacy switches, each written straight to PrivacyPrefs: personalised content, push
 * messages, and a CCPA limit when AppConfig enables it. Push is the only guarded switch: a touch
 * flag separates user toggles from programmatic ones. Turning push off asks for confirmation
 * before the value is stored, while turning it on is stored at once. On creation the switches are
 * set from the stored values, and refreshPrivacy calls syncPushState unless
 * PrivacyPrefs.isGetPush() is true.
 */
package com.renvozo.usercenter.setting.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.util.PrivacyPrefs;
import com.renvozo.makeupcore.widget.SwitchButton;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.usercenter.R;

/**
 * 新隐私提示及个性化设置
 *
 */

public class PersonaliseSettingActivity extends MTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalise_setting);
        initSwitches();
        refreshPrivacy();
    }

    /**
     * pushToggled is set by a touch and cleared after every checked change, so only changes that
     * follow a touch are acted on.
     */
    SwitchButton pushSwitch;
    boolean pushToggled = false;

    private void refreshPrivacy() {
        if (PrivacyPrefs.isGetPush()) {
            return;
        }
        syncPushState();
    }

    /**
     * 更新push状态
     */
    private void updatePushState(final boolean open) {
        syncPushState();
    }

    private void showPushDisableDialog() {
        CommonAlertDialog.Builder mAlertDlgBuilder = new CommonAlertDialog.Builder(this).setMessage(getString(R.string.personalise_setting_push_setting_alert_msg))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrivacyPrefs.setPushOpenSwitch(false);
                        // Re-enables the switch, which was disabled while the dialog was open,
                        // after storing push as off.
                        pushSwitch.setEnabled(true);
                        updatePushState(false);
                        dialog.dismiss();
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 恢复为默认状态
                        pushSwitch.setEnabled(true);
                        // pushToggled was already cleared, so this re-check does not reopen the
                        // dialog or store anything.
                        pushSwitch.setChecked(true);
                        dialog.dismiss();
                    }
                }).setCanceledOnTouchOutside(false);
        mAlertDlgBuilder.create().show();
    }

    /**
     * 初始化开关
     */
    private void initSwitches() {
        MDTopBarView topBar = (MDTopBarView) findViewById(R.id.bottom_bar);
        initTopBar(topBar, false, true);
        topBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 个性化推送
        final SwitchButton personaliseSwitch = (SwitchButton) findViewById(R.id.switch_personalise);
        personaliseSwitch.setChecked(PrivacyPrefs.isPersonalSwitch());
        personaliseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 更新展示的隐私开关状态
                PrivacyPrefs.setPersonalSwitch(isChecked);
                PrivacyPrefs.notifyPrivacyChanged();
            }
        });

        // push推送消息
        pushSwitch = (SwitchButton) findViewById(R.id.switch_push_setting);
        pushSwitch.setChecked(PrivacyPrefs.isPushOpen());
        pushSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pushToggled = true;
                // Returns false so the touch is not consumed and still reaches the switch to
                // toggle it.
                return false;
            }
        });
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 仅处理用户手动触发的切换
                if (pushToggled) {
                    if (!isChecked) {
                        // Disabled while the confirmation is open, so it cannot be toggled again
                        // before a choice is made.
                        pushSwitch.setEnabled(false);
                        showPushDisableDialog();
                    } else {
                        updatePushState(true);
                        PrivacyPrefs.setPushOpenSwitch(true);
                    }
                }
                pushToggled = false;
            }
        });

        // CCPA限制个性化开关
        View ccpaLayout = findViewById(R.id.rlayout_ccpa);
        final boolean showCcpa = AppConfig.isCcpaEnabled();
        ccpaLayout.setVisibility(showCcpa ? View.VISIBLE : View.GONE);
        if (showCcpa) {
            final SwitchButton ccpaSwitch = (SwitchButton) findViewById(R.id.switch_ccpa);
            // The switch is shown inverted: checked means isCcpa() is false, and turning it on
            // stores false. For example, a stored true shows the switch off.
            ccpaSwitch.setChecked(!PrivacyPrefs.isCcpa());
            ccpaSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    PrivacyPrefs.setCcpa(!isChecked);
                }
            });
        }
    }
}
