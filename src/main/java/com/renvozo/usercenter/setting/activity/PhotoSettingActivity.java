/*
 * Lets the user change photo options: saving the original, the watermark, the output quality and,
 * through a separate page, the save path. initViews loads each stored value into its switch or
 * check icon before attaching listeners, and each later tap writes straight back: switches to
 * CameraPreferences, quality to ModularSettings as 0, 1 or 2. The three quality icons act as a
 * radio group kept by highlightQuality. The save path label is filled in onResume, so it is reread
 * every time the page becomes visible again.
 */
package com.renvozo.usercenter.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.makeup.R;
import com.renvozo.makeupcamera.util.CameraPreferences;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.modular.settings.ModularSettings;
import com.renvozo.makeupcore.util.QualityUtils;
import com.renvozo.makeupcore.widget.SwitchButton;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;

/**
 * 照片设置页
 */
public class PhotoSettingActivity extends MTBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Label for the save path, filled in onResume rather than once in onCreate.
     */
    private TextView savePathText;
    /**
     * The three quality check icons; highlightQuality needs all three assigned because it resets
     * each one.
     */
    private ImageView ordinaryIcon;
    private ImageView generalIcon;
    private ImageView hdIcon;

    private void initViews() {
        MDTopBarView mdTopBarView = (MDTopBarView) findViewById(R.id.bottom_bar);
        mdTopBarView.setOnLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SwitchButton switchOri = (SwitchButton) findViewById(R.id.switch_save_ori);
        // The stored value is applied before the listener is attached, so loading it cannot call
        // back into CameraPreferences.
        switchOri.setChecked(CameraPreferences.isSaveOriginal());
        switchOri.setOnCheckedChangeListener(this);

        findViewById(R.id.rlayout_quality_general).setOnClickListener(this);
        generalIcon = (ImageView) findViewById(com.renvozo.usercenter.R.id.img_quality_general);

        findViewById(R.id.rlayout_quality_ordinary).setOnClickListener(this);
        ordinaryIcon = (ImageView) findViewById(com.renvozo.usercenter.R.id.img_quality_ordinary);

        findViewById(R.id.rlayout_quality_hd).setOnClickListener(this);
        hdIcon = (ImageView) findViewById(com.renvozo.usercenter.R.id.img_quality_hd);

        // Runs only after all three icons are found above, since highlighting touches every icon.
        refreshQualitySelection();

        // 选择保存路径
        findViewById(R.id.rlayout_save_path).setOnClickListener(this);
        savePathText = (TextView) findViewById(R.id.tv_pic_save_path);

        SwitchButton switchWatermark = (SwitchButton) findViewById(R.id.sbtn_setting_water);
        switchWatermark.setChecked(CameraPreferences.isWatermark());
        switchWatermark.setOnCheckedChangeListener(this);
    }

    /**
     * Resets all three icons to the unchecked drawable and then checks the given one, so exactly
     * one stays checked.
     */
    private void highlightQuality(ImageView imageView) {
        generalIcon.setBackgroundResource(com.renvozo.usercenter.R.drawable.dialog_item_checkbox_normal);
        ordinaryIcon.setBackgroundResource(com.renvozo.usercenter.R.drawable.dialog_item_checkbox_normal);
        hdIcon.setBackgroundResource(com.renvozo.usercenter.R.drawable.dialog_item_checkbox_normal);

        imageView.setBackgroundResource(com.renvozo.usercenter.R.drawable.dialog_item_checkbox_checked);
    }

    private void refreshQualitySelection() {
        // Maps the stored quality to an icon: 0 general, 1 ordinary, 2 hd, the same codes onClick
        // writes. Any other value leaves every icon as the layout drew it.
        switch (QualityUtils.getQuality()) {
            case 0:
                highlightQuality(generalIcon);
                break;
            case 1:
                highlightQuality(ordinaryIcon);
                break;
            case 2:
                highlightQuality(hdIcon);
                break;
            default:
                break;
        }
    }

    private void openSavePathPage() {
        // Started without a result; this page picks up the new path through onResume instead.
        startActivity(new android.content.Intent(this, PhotoSavePathActivity.class));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // One listener serves both switches, so the view id chooses which preference is written.
        if (buttonView.getId() == com.renvozo.usercenter.R.id.switch_save_ori) {
            CameraPreferences.setSaveOriginal(isChecked);
        } else if (buttonView.getId() == com.renvozo.usercenter.R.id.sbtn_setting_water) {
            CameraPreferences.setWatermark(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        // -1 marks that no quality was chosen; the save path row and any other view keep it, so
        // nothing is stored. For example, tapping the hd row highlights hdIcon, sets 2 and then
        // stores 2.
        int quality = -1;
        if (v.getId() == com.renvozo.usercenter.R.id.rlayout_quality_general) {
            highlightQuality(generalIcon);
            quality = 0;
        } else if (v.getId() == com.renvozo.usercenter.R.id.rlayout_quality_ordinary) {
            highlightQuality(ordinaryIcon);
            quality = 1;
        } else if (v.getId() == com.renvozo.usercenter.R.id.rlayout_quality_hd) {
            highlightQuality(hdIcon);
            quality = 2;
        } else if (v.getId() == com.renvozo.usercenter.R.id.rlayout_save_path) {
            openSavePathPage();
        }
        if (quality >= 0) {
            ModularSettings.setQuality(quality);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.renvozo.usercenter.R.layout.setting_photo_setting_activity);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (savePathText != null) {
            // onResume runs after onCreate and again each time the page comes back, such as after
            // PhotoSavePathActivity closes, so the label rereads the stored path; the null check
            // skips the update if the label was not found.
            savePathText.setText(ModularSettings.getSavePath());
        }
    }
}
