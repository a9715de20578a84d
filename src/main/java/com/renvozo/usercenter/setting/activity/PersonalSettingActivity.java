/*
 * Runs a two-step profile setup: the first step picks a sex and the second picks a skin tone, and
 * submitting stores both in ModularSettings. initViews restores any saved values, enabling Next
 * once a sex is set and Submit once both are. onCheckedChanged keeps the selection flags and the
 * enabled states current. The next and last-step controls swap which group is visible. Skip and
 * the back key leave without saving.
 */
package com.renvozo.usercenter.setting.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.util.ActivityTracker;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.modular.settings.ModularSettings;
import com.renvozo.usercenter.R;

public class PersonalSettingActivity extends MTBaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    private Button submitButton;
    private Button nextButton;
    private TextView lastStepView;
    private ViewGroup skinLayout;
    private RadioGroup sexGroup;
    private boolean sexSelected = false;
    private boolean skinSelected = false;
    /**
     * Stored sex codes are 1 for man and 2 for woman. selectedSex stays 0 until a sex button is
     * checked.
     */
    private int manValue = 1;
    private int womanValue = 2;
    private int selectedSex = 0;
    /**
     * Skin tone labels are saved as text and matched back to buttons on load. skinTone holds the
     * current label, or empty when none is chosen.
     */
    private String fairSkin = "Fair";
    private String creamSkin = "Light";
    private String goldenSkin = "Medium";
    private String tanSkin = "Olive";
    private String bronzeSkin = "Brown";
    private String mahoganySkin = "Dark";
    private String skinTone = "";

    private void initViews() {
        ActivityTracker.enableLayoutInCutout(getWindow());
        ActivityTracker.addTopPaddingForNotch(findViewById(R.id.personal_setting_title_tv));
        TextView skipView = (TextView) findViewById(R.id.skip_tv);
        skipView.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.setting_personal_submit_btn);
        submitButton.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.setting_personal_next_btn);
        nextButton.setOnClickListener(this);
        lastStepView = (TextView) findViewById(R.id.last_step_tv);
        lastStepView.setOnClickListener(this);
        skinLayout = (ViewGroup) findViewById(R.id.skin_ll);
        sexGroup = (RadioGroup) findViewById(R.id.setting_sex_gp);
        // Both listeners are attached before the saved values are applied, so the check() calls
        // below run onCheckedChanged and set selectedSex and skinTone just as a tap would. Without
        // that order, a submit that left sex untouched would save 0.
        sexGroup.setOnCheckedChangeListener(this);
        RadioGroup skinGroup = (RadioGroup) findViewById(R.id.setting_skin_gp);
        skinGroup.setOnCheckedChangeListener(this);

        if (ModularSettings.getUserSex() == manValue) {
            sexSelected = true;
            sexGroup.check(R.id.setting_personal_sex_man_rbtn);
        } else if (ModularSettings.getUserSex() == womanValue) {
            sexSelected = true;
            sexGroup.check(R.id.setting_personal_sex_woman_rbtn);
        } else {
            sexSelected = false;
        }
        // Any non-empty saved tone counts as selected, even one that matches no button, and is
        // kept in skinTone for submit.
        skinTone = ModularSettings.getUserSkinColor();
        if (!TextUtils.isEmpty(skinTone)) {
            skinSelected = true;
            if (skinTone.equals(fairSkin)) {
                skinGroup.check(R.id.setting_personal_skin_fair_rbtn);
            } else if (skinTone.equals(creamSkin)) {
                skinGroup.check(R.id.setting_personal_skin_cream_rbtn);
            } else if (skinTone.equals(goldenSkin)) {
                skinGroup.check(R.id.setting_personal_skin_golden_rbtn);
            } else if (skinTone.equals(tanSkin)) {
                skinGroup.check(R.id.setting_personal_skin_tan_rbtn);
            } else if (skinTone.equals(bronzeSkin)) {
                skinGroup.check(R.id.setting_personal_skin_bronze_rbtn);
            } else if (skinTone.equals(mahoganySkin)) {
                skinGroup.check(R.id.setting_personal_skin_mahogany_rbtn);
            }
        }
        if (sexSelected) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
        if (sexSelected && skinSelected) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    private void recordSkip(boolean submit) {
    }

    private void exitSetup() {
        finish();
        // Shared by skip, back and submit.
        ActivityTransitions.slideBottomOut(this);
    }

    private void showLastStep() {
        nextButton.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.GONE);
        lastStepView.setVisibility(View.GONE);
        skinLayout.setVisibility(View.GONE);
        sexGroup.setVisibility(View.VISIBLE);
    }

    private void showNextStep() {
        // Next is made invisible rather than gone, so it keeps its space in the layout.
        nextButton.setVisibility(View.INVISIBLE);
        if (sexSelected) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
        submitButton.setVisibility(View.VISIBLE);
        lastStepView.setVisibility(View.VISIBLE);
        skinLayout.setVisibility(View.VISIBLE);
        sexGroup.setVisibility(View.GONE);
    }

    /**
     * Saves selectedSex and skinTone, which onCheckedChanged and the restore in initViews keep
     * current. Submit is enabled only once both have been chosen.
     */
    private void submitProfile() {
        recordSkip(true);
        onSubmitDone();
        //保存用户性别和肤色
        ModularSettings.setUserSex(selectedSex);
        ModularSettings.setUserSkinColor(skinTone);
        exitSetup();
    }

    private void onSubmitDone() {
    }

    @Override
    public void onCheckedChanged(final RadioGroup radioGroup, final int checkedId) {
        // Reads the group's current checked button rather than the callback argument. The sex and
        // skin ids are distinct, so this one handler serves both groups. A sex choice never clears
        // skinSelected, and no branch here unsets either flag.
        int checkedButtonId = radioGroup.getCheckedRadioButtonId();
        if (checkedButtonId == R.id.setting_personal_sex_man_rbtn) {
            sexSelected = true;
            selectedSex = manValue;
            nextButton.setEnabled(true);
        } else if (checkedButtonId == R.id.setting_personal_sex_woman_rbtn) {
            sexSelected = true;
            selectedSex = womanValue;
            nextButton.setEnabled(true);
        } else if (checkedButtonId == R.id.setting_personal_skin_fair_rbtn) {
            skinSelected = true;
            skinTone = fairSkin;
        } else if (checkedButtonId == R.id.setting_personal_skin_cream_rbtn) {
            skinSelected = true;
            skinTone = creamSkin;
        } else if (checkedButtonId == R.id.setting_personal_skin_golden_rbtn) {
            skinSelected = true;
            skinTone = goldenSkin;
        } else if (checkedButtonId == R.id.setting_personal_skin_tan_rbtn) {
            skinSelected = true;
            skinTone = tanSkin;
        } else if (checkedButtonId == R.id.setting_personal_skin_bronze_rbtn) {
            skinSelected = true;
            skinTone = bronzeSkin;
        } else if (checkedButtonId == R.id.setting_personal_skin_mahogany_rbtn) {
            skinSelected = true;
            skinTone = mahoganySkin;
        }
        if (sexSelected && skinSelected) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Skip leaves without saving, and submit saves before leaving. Next and last-step only
        // switch between the two steps.
        final int id = view.getId();

        if (id == R.id.skip_tv) {
            recordSkip(false);
            exitSetup();
        } else if (id == R.id.setting_personal_submit_btn) {
            submitProfile();
        } else if (id == R.id.setting_personal_next_btn) {
            showNextStep();
        } else if (id == R.id.last_step_tv) {
            showLastStep();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_personal_activity_new);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the setup from either step, without saving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            recordSkip(false);
            exitSetup();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
