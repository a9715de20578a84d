package com.renvozo.makeupcore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.renvozo.makeupcore.R;
import com.renvozo.usercenter.setting.activity.PersonalSettingActivity;
import com.renvozo.usercenter.setting.activity.UserCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The skin profile screen slides in from the bottom and slides out again when skipped. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTransitionsTest {

    @Test
    public void profileScreenSlidesInAndOut() {
        UserCenterActivity settings = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the double-tap guard
        settings.findViewById(com.renvozo.usercenter.R.id.setting_skin_setting_rl).performClick();
        ShadowActivity shadow = shadowOf(settings);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(PersonalSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(R.anim.slide_bottom_in, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.fade_none_300, shadow.getPendingTransitionExitAnimationResourceId());

        PersonalSettingActivity profile = Robolectric.buildActivity(PersonalSettingActivity.class, next).setup().get();
        profile.findViewById(com.renvozo.usercenter.R.id.skip_tv).performClick();
        assertTrue(profile.isFinishing());
        assertEquals(R.anim.fade_none_300, shadowOf(profile).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_bottom_out, shadowOf(profile).getPendingTransitionExitAnimationResourceId());
    }
}
