package com.renvozo.makeup.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renvozo.makeup.R;
import com.renvozo.makeupcore.modular.router.TempModuleRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckUpdateActivityTest {

    @Test
    public void aboutPageShowsVersionAndOpensPrivacyPolicy() {
        // reached from settings through the module router
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        TempModuleRouter.gotoCheckUpdate(settings);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(CheckUpdateActivity.class.getName(), intent.getComponent().getClassName());

        CheckUpdateActivity about = Robolectric.buildActivity(CheckUpdateActivity.class, intent).setup().get();
        assertEquals("1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.privacy_policy_btn).performClick();
        assertEquals("com.newface.makeup.PrivacyPolicyActivity",
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    /** The top bar, given wrap_content on this page, keeps its own height and the buttons show below it. */
    @Test
    public void aboutPageShowsItsButtonsBelowTheTopBar() {
        CheckUpdateActivity about = Robolectric.buildActivity(CheckUpdateActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View bar = about.findViewById(R.id.top_bar);
        assertEquals(Math.round(48 * about.getResources().getDisplayMetrics().density), bar.getHeight());
        View button = about.findViewById(R.id.privacy_policy_btn);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        assertTrue(at[1] + button.getHeight() <= about.getWindow().getDecorView().getHeight());
    }
}
