package com.renvozo.makeup.camera.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.makeupcamera.util.CamProperty;
import com.renvozo.makeupcamera.util.CameraPreferences;

import com.renvozo.makeup.R;
import com.renvozo.makeup.common.webview.MakeupCommonWebViewActivity;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.modular.holder.BitmapHolder;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.usercenter.setting.activity.CameraSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NormalCameraActivityTest {

    private NormalCameraActivity start(int what) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        CameraExtra extra = new CameraExtra();
        extra.mWhat = what;
        Intent i = new Intent(app, NormalCameraActivity.class).putExtra(CameraExtra.class.getSimpleName(), extra);
        ActivityController<NormalCameraActivity> c = Robolectric.buildActivity(NormalCameraActivity.class, i).setup();
        idle(1500);
        return c.get();
    }

    private static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void captureButtonOpensEditorWithPicture() {
        NormalCameraActivity a = start(1);
        BitmapHolder.clear();
        a.findViewById(R.id.camera_cav).performClick();
        idle(2000);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("com.renvozo.makeupsenior.BeautyMakeupActivity", next.getComponent().getClassName());
        assertNotNull(BitmapHolder.getInstance().getBitmap());
    }

    @Test
    public void settingPopupStoresFlashRatioAndDelay() {
        NormalCameraActivity a = start(1);
        CamProperty.FlashMode flash = CameraPreferences.getFlashMode();
        CamProperty.DelayMode delay = CameraPreferences.getDelayMode();
        a.findViewById(R.id.camera_top_setting_iv).performClick();
        idle(300);
        View content = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        content.findViewById(R.id.camera_setting_flash_tv).performClick();
        content.findViewById(R.id.camera_setting_ratio_1_1_tv).performClick();
        content.findViewById(R.id.camera_setting_delay_tv).performClick();
        idle(300);
        assertNotEquals(flash, CameraPreferences.getFlashMode());
        assertEquals(CamProperty.PreviewRatio._1_1, CameraPreferences.getPreviewRatio());
        assertNotEquals(delay, CameraPreferences.getDelayMode());
    }

    /** The volume key takes the picture; in mode 8 it is saved and its path returned. */
    @Test
    public void singleMakeupCaptureReturnsFilePath() {
        NormalCameraActivity a = start(8);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        idle(2000);
        ShadowActivity sa = shadowOf(a);
        assertEquals(Activity.RESULT_OK, sa.getResultCode());
        assertTrue(new File(sa.getResultIntent().getStringExtra("FILE_PATH")).length() > 0);
        assertTrue(a.isFinishing());
    }

    /**
     * Switch to the front camera, fill light and touch capture on, a 3 s delay: a tap on the
     * preview takes the picture only when the countdown ends; "more" opens the camera settings.
     */
    @Test
    public void touchCaptureWithTimerOnFrontCameraAndMoreSettings() {
        NormalCameraActivity a = start(1);
        a.findViewById(R.id.camera_top_switch_iv).performClick();
        idle(300);
        a.findViewById(R.id.camera_top_setting_iv).performClick();
        idle(300);
        View content = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, content.findViewById(R.id.camera_setting_fill_light_tv).getVisibility());
        content.findViewById(R.id.camera_setting_fill_light_tv).performClick();
        content.findViewById(R.id.camera_setting_touch_tv).performClick();
        content.findViewById(R.id.camera_setting_delay_tv).performClick();
        assertTrue(CameraPreferences.isFillLightOn());
        assertEquals(CamProperty.DelayMode.THREE_SECONDS, CameraPreferences.getDelayMode());
        content.findViewById(R.id.camera_setting_more_tv).performClick();
        assertEquals(CameraSettingActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        idle(300);

        View preview = a.findViewById(R.id.camera_layout);
        long t = SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200, 300, 0));
        idle(1500);
        assertNull(shadowOf(a).getNextStartedActivity());
        idle(3000);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("com.renvozo.makeupsenior.BeautyMakeupActivity", next.getComponent().getClassName());
    }

    /** Refused the camera permission it asks for, the camera opens the permission guide and takes no picture. */
    @Test
    public void refusedCameraPermissionOpensGuideAndTakesNoPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CameraExtra extra = new CameraExtra();
        extra.mWhat = 1;
        Intent i = new Intent(app, NormalCameraActivity.class).putExtra(CameraExtra.class.getSimpleName(), extra);
        NormalCameraActivity a = Robolectric.buildActivity(NormalCameraActivity.class, i).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        Intent guide = shadowOf(a).getNextStartedActivity();
        assertEquals(MakeupCommonWebViewActivity.class.getName(), guide.getComponent().getClassName());
        CommonWebViewExtra page = guide.getParcelableExtra(CommonWebViewExtra.class.getSimpleName());
        assertEquals(a.getString(R.string.camera_permission_guide_url), page.mUrl);
        app.getAssets().open(page.mUrl.replace("file:///android_asset/", "")).close(); // the guide ships with the app
        BitmapHolder.clear();
        a.findViewById(R.id.camera_cav).performClick();
        idle(2000);
        assertNull(BitmapHolder.getInstance().getBitmap());
    }

    /** The ratio chosen on the open camera sets the picture's: 1:1 -> Full gives 9:16, Full -> 4:3 gives 3:4. */
    @Test
    public void ratioChangedOnOpenCameraGivesPictureOfThatRatio() {
        CameraPreferences.savePreviewRatio(CamProperty.PreviewRatio._1_1);
        android.graphics.Bitmap full = captureAfterChoosing(R.id.camera_setting_ratio_full_tv);
        assertEquals(16 * full.getWidth(), 9 * full.getHeight());
        android.graphics.Bitmap fourThree = captureAfterChoosing(R.id.camera_setting_ratio_4_3_tv);
        assertEquals(4 * fourThree.getWidth(), 3 * fourThree.getHeight());
    }

    private android.graphics.Bitmap captureAfterChoosing(int ratioViewId) {
        NormalCameraActivity a = start(1);
        a.findViewById(R.id.camera_top_setting_iv).performClick();
        idle(300);
        shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(ratioViewId).performClick();
        BitmapHolder.clear();
        a.findViewById(R.id.camera_cav).performClick();
        idle(2000);
        return BitmapHolder.getInstance().getBitmap();
    }

    /** A dark face before the front camera, fill light off: the hint to turn the fill light on. */
    @Test
    public void darkFaceOnFrontCameraGivesFillLightHint() throws Exception {
        File scene = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dark.png");
        android.graphics.Bitmap dark = android.graphics.Bitmap.createBitmap(60, 80, android.graphics.Bitmap.Config.ARGB_8888);
        dark.eraseColor(android.graphics.Color.rgb(30, 25, 20));
        dark.setPixels(new int[64], 0, 8, 26, 46, 8, 8); // a mouth: a face to find
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(scene)) {
            dark.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("makeup.camera.scene", scene.getAbsolutePath());
        try {
            NormalCameraActivity a = start(1);
            assertNotEquals(a.getString(R.string.front_dark_fill_light), ShadowToast.getTextOfLatestToast());
            a.findViewById(R.id.camera_top_switch_iv).performClick();
            idle(1500);
            assertEquals(a.getString(R.string.front_dark_fill_light), ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty("makeup.camera.scene");
        }
    }
}
