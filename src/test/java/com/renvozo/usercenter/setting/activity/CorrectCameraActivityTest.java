package com.renvozo.usercenter.setting.activity;

import static com.renvozo.testsupport.ViewTexts.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.renvozo.library.camera.util.CameraUtils;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.usercenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CorrectCameraActivityTest {

    private static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void cameraSettingsAdjustTakesAPictureAndStoresTheChosenRotationForItsFacing() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        CameraSettingActivity settings = Robolectric.buildActivity(CameraSettingActivity.class).setup().get();
        settings.findViewById(R.id.rlayout_setting_adjust).performClick();
        idle(300);
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                settings.getString(R.string.setting_adjust_font)));
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(CorrectCameraActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(((CameraExtra) open.getParcelableExtra(CameraExtra.class.getSimpleName())).mIsFrontOpen);
        CorrectCameraActivity a = Robolectric.buildActivity(CorrectCameraActivity.class, open).setup().get();
        idle(1500);
        Dialog start = ShadowDialog.getLatestDialog();
        assertTrue(clickText(start.getWindow().getDecorView(), a.getString(R.string.correct_camera_start)));
        idle(1500);
        Dialog pick = ShadowDialog.getLatestDialog();
        pick.findViewById(R.id.imgView_3).performClick();
        pick.findViewById(R.id.btn_correct_ok).performClick();
        idle(300);
        assertEquals(2, CameraUtils.getCorrectionIndex(a, "FRONT_FACING"));
        assertEquals(0, CameraUtils.getCorrectionIndex(a, "BACK_FACING"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }
}
