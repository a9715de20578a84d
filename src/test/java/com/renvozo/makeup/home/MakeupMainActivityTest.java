package com.renvozo.makeup.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.makeup.R;
import com.renvozo.makeup.preference.MakeupDataPrefs;
import com.renvozo.makeup.service.download.DownloadSettings;
import com.renvozo.makeup.startup.activity.LauncherSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MakeupMainActivityTest {

    /** Taps closer than 500 ms (wall clock) are dropped as rapid clicks. */
    private static void pauseBetweenTaps() {
        try {
            Thread.sleep(520);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static String clickAndGetStarted(MakeupMainActivity home, int id) {
        pauseBetweenTaps();
        View v = home.findViewById(id);
        assertNotNull("view " + id, v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertNotNull("nothing started for " + home.getResources().getResourceEntryName(id), started);
        return started.getComponent().getClassName();
    }

    @Test
    public void homeEntriesOpenTheirScreens() {
        // every home entry is ignored while storage is not mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MakeupMainActivity home = Robolectric.buildActivity(MakeupMainActivity.class).setup().get();
        shadowOf(home).clearNextStartedActivities();
        assertEquals("com.renvozo.makeupselfie.camera.SelfieCameraActivity",
                clickAndGetStarted(home, com.newface.makeup.R.id.view_selfie));
        assertEquals("com.renvozo.makeupalbum.activity.AlbumActivity",
                clickAndGetStarted(home, com.newface.makeup.R.id.view_makeup));
        assertEquals("com.renvozo.usercenter.setting.activity.UserCenterActivity",
                clickAndGetStarted(home, R.id.home_setting_rl));
        assertEquals("com.newface.makeup.StudioActivity",
                clickAndGetStarted(home, com.newface.makeup.R.id.view_studio));
        assertEquals("com.renvozo.makeupmaterialcenter.center.MaterialCenterActivity",
                clickAndGetStarted(home, com.newface.makeup.R.id.view_open_daily_looks));
        pauseBetweenTaps();
        home.findViewById(com.newface.makeup.R.id.view_seasonal).performClick();
        Intent seasonal = shadowOf(home).getNextStartedActivity();
        assertEquals("com.renvozo.makeupmaterialcenter.center.MaterialCenterActivity", seasonal.getComponent().getClassName());
        assertEquals(1, seasonal.getIntExtra("tabPosition", -1));
    }

    @Test
    public void backOnHomeExitsTheWholeApp() {
        ActivityController<LauncherSplashActivity> splash = Robolectric.buildActivity(LauncherSplashActivity.class).setup();
        MakeupMainActivity home = Robolectric.buildActivity(MakeupMainActivity.class).setup().get();
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void savedNewerApkAsksToInstallOnFirstFocus() throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{'P', 'K', 3, 4});
        }
        MakeupDataPrefs.setStartCount(5);
        DownloadSettings.setApkPath(apk.getAbsolutePath());
        DownloadSettings.setApkVersionCode(1000);
        ActivityController<MakeupMainActivity> home = Robolectric.buildActivity(MakeupMainActivity.class).setup();
        home.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        String tip = home.get().getString(R.string.home_background_update_tip);
        assertTrue("dialog shows " + tip, containsText(dialog.getWindow().getDecorView(), tip));
        assertTrue(DownloadSettings.hasCheckedDownload());
    }

    private static boolean containsText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (containsText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
