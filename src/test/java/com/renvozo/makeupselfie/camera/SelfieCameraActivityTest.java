package com.renvozo.makeupselfie.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.renvozo.makeupcore.modular.settings.ModularSettings;
import com.renvozo.makeupselfie.R;
import com.renvozo.makeupselfie.save.SaveStateManager;
import com.renvozo.makeupselfie.save.SelfieCameraShareActivity;
import com.renvozo.makeupselfie.save.camera.VideoPaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SelfieCameraActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Runs background save tasks to their end while the main looper delivers their results. */
    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(50);
            idle(100);
        }
    }

    private Activity openShare(Activity camera) {
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SelfieCameraShareActivity.class.getName(), next.getComponent().getClassName());
        Activity share = Robolectric.buildActivity(SelfieCameraShareActivity.class, next).setup().get();
        idle(300);
        return share;
    }

    private static int count(File dir) {
        File[] files = dir.listFiles();
        return files == null ? 0 : files.length;
    }

    @Test
    public void pictureOpensShareScreenWhichSavesIt() throws Exception {
        Activity a = Robolectric.buildActivity(SelfieCameraActivity.class).setup().get();
        idle(1000);
        a.findViewById(R.id.selfie_camera_capture_btn).performClick();
        idle(1000);
        assertNotNull(SaveStateManager.getInstance().getOriginalBitmap());
        Activity share = openShare(a);
        File dir = new File(ModularSettings.getSaveDirectory());
        int before = count(dir);
        share.findViewById(R.id.selfie_camera_share_save_iv).performClick();
        settle(30);
        assertEquals(before + 1, count(dir));
    }

    @Test
    public void videoModeRecordsAndShareScreenSavesTheVideo() throws Exception {
        Activity a = Robolectric.buildActivity(SelfieCameraActivity.class).setup().get();
        idle(1000);
        a.findViewById(R.id.selfie_camera_mode_btn).performClick();
        a.findViewById(R.id.selfie_camera_capture_btn).performClick();
        idle(1200);
        a.findViewById(R.id.selfie_camera_capture_btn).performClick();
        idle(500);
        String video = SaveStateManager.getInstance().getFaceInfoMakeupId();
        assertTrue(new File(video).length() > 1000);
        Activity share = openShare(a);
        File dir = new File(VideoPaths.getNewFaceDir());
        int before = count(dir);
        share.findViewById(R.id.selfie_camera_share_save_iv).performClick();
        settle(40);
        assertTrue(count(dir) > before);
    }
}
