/*
 * Shows the photo save path read from ModularSettings and lets the user pick another folder
 * through ChooseFolderActivity. onCreate builds the views first, then loads the stored path into
 * the savePath field and its label, and then may show a one-time prompt. Tapping the set button
 * sends savePath to the chooser, and a matching result replaces both the field and the label with
 * the returned path.
 */
package com.renvozo.usercenter.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.modular.settings.ModularSettings;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.usercenter.R;

/**
 * 照片保存路径设置页
 */
public class PhotoSavePathActivity extends MTBaseActivity implements View.OnClickListener {

    /**
     * Path currently shown, and the value passed to the chooser as its "curPath" extra; it starts
     * as the stored setting and changes only on a matching result.
     */
    private String savePath;

    private TextView savePathView;

    private void initViews() {
        MDTopBarView mdTopBarView = (MDTopBarView) findViewById(com.renvozo.usercenter.R.id.bottom_bar);
        mdTopBarView.setOnLeftClickListener(this);

        // savePathView is assigned here, so onCreate must call initViews before setting the label
        // text, or that call would hit a null field.
        savePathView = (TextView) findViewById(R.id.tv_pic_save_path);
        setupTopBar(mdTopBarView, false, true);

        findViewById(R.id.btn_set_pic_save_path).setOnClickListener(this);
    }

    private void openFolderChooser() {
        Intent intent = new Intent(this, ChooseFolderActivity.class);
        intent.putExtra("curPath", savePath);
        // Request code 281 must match the check in onActivityResult, or the chosen folder is
        // ignored.
        startActivityForResult(intent, 281);
    }

    private void showWarmPromptDialog() {
        String content = getString(R.string.warm_prompt_content);
        // The shown flag is saved before the dialog is built, so the prompt appears at most once
        // per stored setting, even if the page closes while it is still open.
        boolean shouldShow = !ModularSettings.isWarmPromptShown();
        if (shouldShow) {
            ModularSettings.setWarmPromptShown(true);
        }
        if (shouldShow) {
            new CommonAlertDialog.Builder(this).setMessage(content).setConfirmButton(com.renvozo.usercenter.R.string.alert_know, null).setCancelable(false).create().show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         // All three conditions must hold; any other request, any other result code or a missing
         // Intent leaves savePath and the label unchanged.
         if (requestCode == 281 && resultCode == 4096 && data != null) {
            savePath = data.getStringExtra("PIC_SAVE_PATH");
            savePathView.setText(savePath);
         }
         super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MDTopBarView.LEFT_BUTTON_ID) {
            finish();
        } else if (v.getId() == R.id.btn_set_pic_save_path) {
            openFolderChooser();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_photo_save_path_activity);
        initViews();

        savePath = ModularSettings.getSavePath();
        savePathView.setText(savePath);

        showWarmPromptDialog();
    }
}
