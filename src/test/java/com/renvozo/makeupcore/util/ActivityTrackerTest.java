package com.renvozo.makeupcore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;

import com.renvozo.usercenter.R;
import com.renvozo.usercenter.setting.activity.PersonalSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

/** A screen lays out into the cutout and moves its title below a notch the vendor probe reports. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {

    @After
    public void forgetNotch() {
        ActivityTracker.notchStateResolved = false;
    }

    private static PersonalSettingActivity open(String brand) {
        ShadowBuild.setBrand(brand);
        ActivityTracker.notchStateResolved = false;
        return Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
    }

    @Test
    public void miuiNotchPadsTheTitleOfAScreenDrawnIntoTheCutout() {
        ShadowSystemProperties.override("ro.miui.notch", "1");
        PersonalSettingActivity plain = open("google");
        int padding = plain.findViewById(R.id.personal_setting_title_tv).getPaddingTop();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                plain.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertTrue((plain.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);

        PersonalSettingActivity xiaomi = open("Xiaomi");
        int notch = ActivityTracker.getNotchHeightDimen(xiaomi);
        assertTrue(notch > 0);
        assertEquals(padding + notch, xiaomi.findViewById(R.id.personal_setting_title_tv).getPaddingTop());

        // a Huawei without the vendor's notch class has none
        PersonalSettingActivity huawei = open("HUAWEI");
        assertEquals(padding, huawei.findViewById(R.id.personal_setting_title_tv).getPaddingTop());
    }
}
