package com.renvozo.makeup.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.renvozo.makeup.home.MakeupMainActivity;
import com.renvozo.makeup.startup.activity.FinishEvent;
import com.renvozo.makeup.startup.activity.LauncherSplashActivity;
import com.renvozo.makeup.startup.activity.MakeupStartupActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensStartupPageThenHomeAndClosesOnFinish() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MakeupApplication);
        // the pinned id of the hand-written crash R resolves
        assertEquals("makeup", app.getString(com.renvozo.crash.fingerprint.R.string.crash_fingerprint_value));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LauncherSplashActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<LauncherSplashActivity> splash = Robolectric.buildActivity(LauncherSplashActivity.class, launch).setup();
        // onCreate ran in full: the lifecycle callbacks it registers track the splash
        assertFalse(MakeupApplication.activityRefs.isEmpty());

        Intent startup = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MakeupStartupActivity.class.getName(), startup.getComponent().getClassName());
        MakeupStartupActivity page = Robolectric.buildActivity(MakeupStartupActivity.class, startup).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent home = shadowOf(page).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(MakeupMainActivity.class.getName(), home.getComponent().getClassName());

        EventBus.getDefault().post(new FinishEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void pushIntentClosesSplashAfterTwoSeconds() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch.putExtra(com.renvozo.pushkit.sdk.MeituPush.EXTRA_PAYLOAD, "{\"id\":\"1\",\"uri\":\"makeup://home\"}");
        ActivityController<LauncherSplashActivity> splash = Robolectric.buildActivity(LauncherSplashActivity.class, launch).setup();
        // the push's link is opened instead of the startup page
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("home", opened.getData().getHost());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(splash.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.get().isFinishing());
    }
}
