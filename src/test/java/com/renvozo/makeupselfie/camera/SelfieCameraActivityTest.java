package com.renvozo.makeupselfie.camera;

import static com.renvozo.testsupport.ViewTexts.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.os.Environment;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.makeup.library.arcorekit.edit.ar.ArEditController;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.ARPlistDataType;
import com.renvozo.makeup.library.arcorekit.output.impl.BitmapOutput;
import com.renvozo.makeup.common.webview.MakeupCommonWebViewActivity;
import com.renvozo.makeupcamera.util.CamProperty;
import com.renvozo.makeupcamera.util.CameraPreferences;
import com.renvozo.makeupcore.modular.settings.ModularSettings;
import com.renvozo.makeupselfie.ModuleInterface;
import com.renvozo.makeupselfie.R;
import com.renvozo.makeupselfie.operating.OperatingCameraActivity;
import com.renvozo.makeupselfie.save.ShareFragment2;
import com.renvozo.makeupselfie.save.SaveStateManager;
import com.renvozo.makeupselfie.save.SelfieCameraShareActivity;
import com.renvozo.makeupselfie.save.camera.VideoPaths;
import com.renvozo.makeupsenior.BeautyMakeupActivityTest;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelFaceInterfaceJNI;
import com.renvozo.usercenter.setting.activity.BeautySettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.EnumSet;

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

    /** Clears the tool bar's rapid-click guard, which keeps the wall-clock time of the last tap. */
    private static void resetClickGuard() throws Exception {
        java.lang.reflect.Field last = com.renvozo.makeupcore.fragment.BaseFragment.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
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

    /** A 4:3 picture (the ratio the normal camera's settings store) shows at the screen width's 4:3 and saves. */
    @Test
    public void pictureAt4To3OpensShareScreenWhichSavesIt() throws Exception {
        CameraPreferences.savePreviewRatio(CamProperty.PreviewRatio._4_3);
        Activity a = Robolectric.buildActivity(SelfieCameraActivity.class).setup().get();
        idle(1000);
        a.findViewById(R.id.selfie_camera_capture_btn).performClick();
        idle(1000);
        Activity share = openShare(a);
        View picture = share.findViewById(R.id.camera_save_pic_iv);
        assertEquals((int) (DeviceUtils.getScreenWidth() * 4.0d / 3.0d + 0.5d), picture.getLayoutParams().height);
        File dir = new File(ModularSettings.getSaveDirectory());
        int before = count(dir);
        share.findViewById(R.id.selfie_camera_share_save_iv).performClick();
        settle(30);
        assertEquals(before + 1, count(dir));
    }

    @Test
    public void videoModeRecordsAndShareScreenSavesTheVideo() throws Exception {
        Activity a = recordVideo();
        String video = SaveStateManager.getInstance().getFaceInfoMakeupId();
        assertTrue(new File(video).length() > 1000);
        Activity share = openShare(a);
        File dir = new File(VideoPaths.getNewFaceDir());
        int before = count(dir);
        share.findViewById(R.id.selfie_camera_share_save_iv).performClick();
        settle(40);
        assertTrue(count(dir) > before);
    }

    /** The video's view resized before a player plays it (here none comes up) leaves the share screen saving the video. */
    @Test
    public void videoViewResizedBeforeItsPlayerKeepsTheShareScreenSaving() throws Exception {
        Activity a = recordVideo();
        Activity share = openShare(a);
        TextureView video = share.findViewById(R.id.camera_save_video_play_ttv);
        video.getSurfaceTextureListener().onSurfaceTextureSizeChanged(new SurfaceTexture(0), 1080, 1440);
        File dir = new File(VideoPaths.getNewFaceDir());
        int before = count(dir);
        share.findViewById(R.id.selfie_camera_share_save_iv).performClick();
        settle(40);
        assertTrue(count(dir) > before);
    }

    /**
     * With the sound toggled off, "share" first saves the silent video through the video editor,
     * then opens the share panel.
     */
    @Test
    public void soundOffSharesTheSilentVideoThroughTheSharePanel() throws Exception {
        Activity a = recordVideo();
        FragmentActivity share = (FragmentActivity) openShare(a);
        share.findViewById(R.id.selfie_camera_share_voice_iv).performClick();
        resetClickGuard();
        share.findViewById(R.id.selfie_camera_share_share_iv).performClick();
        settle(40);
        File[] silent = new File(VideoPaths.getNewFaceDir()).listFiles((d, n) -> n.contains("no_sound"));
        assertEquals(1, silent.length);
        assertTrue(silent[0].length() > 1000);
        assertTrue(share.getSupportFragmentManager().findFragmentById(R.id.self_camera_save_share_rl)
                instanceof ShareFragment2);
    }

    /** Refused the camera permission it asks for, the selfie camera opens the permission guide and takes no picture. */
    @Test
    public void refusedCameraPermissionOpensGuideAndTakesNoPicture() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        SaveStateManager.getInstance().reset();
        Activity a = Robolectric.buildActivity(SelfieCameraActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(MakeupCommonWebViewActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.selfie_camera_capture_btn).performClick();
        idle(1000);
        assertNull(SaveStateManager.getInstance().getOriginalBitmap());
    }

    /** The camera a web page opens returns the picture's path instead of opening the save screen. */
    @Test
    public void operatingCameraReturnsThePicturePath() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleInterface.starOperatingCamera(home, null, 5);
        Intent i = shadowOf(home).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(OperatingCameraActivity.class, i).setup().get();
        idle(1000);
        a.findViewById(R.id.selfie_camera_capture_btn).performClick();
        idle(1500);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        String path = shadowOf(a).getResultIntent().getStringExtra(OperatingCameraActivity.EXTRA_FILE_PATH);
        assertTrue(new File(path).length() > 0);
        assertTrue(a.isFinishing());
    }

    /** Opens the camera, switches to video and records about a second. */
    private static Activity recordVideo() {
        Activity a = Robolectric.buildActivity(SelfieCameraActivity.class).setup().get();
        idle(1000);
        a.findViewById(R.id.selfie_camera_mode_btn).performClick();
        a.findViewById(R.id.selfie_camera_capture_btn).performClick();
        idle(1200);
        a.findViewById(R.id.selfie_camera_capture_btn).performClick();
        idle(500);
        return a;
    }

    private static ArEditController kernel(Activity camera) throws Exception {
        Field f = SelfieCameraActivity.class.getDeclaredField("makeupRenderer");
        f.setAccessible(true);
        return ((SelfieMakeupRenderer) f.get(camera)).getController();
    }

    /** Lets the render thread finish what it was handed, without running camera frames. */
    private static void renderDone() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Looks chosen in the panel replace each other in the AR kernel ("None" takes them off); a
     * picture taken with a look goes through the kernel with the face on it, and the save screen
     * gets the renderer's output.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureTakenWithALookGoesThroughTheKernelWithThatLooksConfigurations() throws Exception {
        Bitmap face = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        new Canvas(face).drawColor(Color.rgb(205, 165, 145));
        new Canvas(face).drawCircle(240, 400, 16, new Paint()); // a mouth: a face to find
        File scene = new File(app.getCacheDir(), "scene.png");
        try (FileOutputStream out = new FileOutputStream(scene)) {
            face.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("makeup.camera.scene", scene.getPath());
        try {
            Activity a = Robolectric.buildActivity(SelfieCameraActivity.class).setup().get();
            idle(1000);
            ArEditController kernel = kernel(a);
            View looks = a.findViewById(R.id.selfie_makeup_concrete_rv);
            findText(looks, "Natural").performClick();
            renderDone();
            assertEquals(EnumSet.of(ARPlistDataType.FOUNDATION, ARPlistDataType.MOUTH, ARPlistDataType.BLUSHER,
                    ARPlistDataType.EYEBROW), BeautyMakeupActivityTest.types(kernel));
            findText(looks, "Rosy").performClick();
            renderDone();
            EnumSet<ARPlistDataType> rosy = EnumSet.of(ARPlistDataType.MOUTH, ARPlistDataType.BLUSHER,
                    ARPlistDataType.EYESHADOW, ARPlistDataType.EYELINER, ARPlistDataType.EYELASH);
            assertEquals(rosy, BeautyMakeupActivityTest.types(kernel));
            assertTrue(kernel.getPlistData(ARPlistDataType.MOUTH).getPlistDataInterface().getPath()
                    .startsWith("MakeUpMaterial/SmallPartPlist/RealtimePart/Mouth/"));
            findText(looks, a.getString(R.string.beauty_makeup_none)).performClick();
            renderDone();
            assertTrue(BeautyMakeupActivityTest.types(kernel).isEmpty());
            findText(looks, "Rosy").performClick();
            renderDone();

            a.findViewById(R.id.selfie_camera_capture_btn).performClick();
            for (int i = 0; i < 100 && shadowOf(a).peekNextStartedActivity() == null; i++) {
                renderDone();
            }
            assertEquals(rosy, BeautyMakeupActivityTest.types(kernel));
            Bitmap original = SaveStateManager.getInstance().getOriginalBitmap();
            float[] box = null; // the face the kernel drew with: x, y, width, height on the picture
            for (Object data : kernel.getKernel().getFrameData()) {
                if (data instanceof ARKernelFaceInterfaceJNI) box = (float[]) ((ARKernelFaceInterfaceJNI) data).get("faceRect0");
            }
            float mouthX = original.getWidth() / 2f;
            float mouthY = original.getHeight() * 400f / 640f;
            assertTrue(box[0] < mouthX && mouthX < box[0] + box[2] && box[1] < mouthY && mouthY < box[1] + box[3]);
            Field output = SelfieMakeupRenderer.class.getDeclaredField("output");
            output.setAccessible(true);
            Field renderer = SelfieCameraActivity.class.getDeclaredField("makeupRenderer");
            renderer.setAccessible(true);
            assertSame(((BitmapOutput) output.get(renderer.get(a))).getBitmap(),
                    SaveStateManager.getInstance().getResultBitmap());
            assertTrue(SaveStateManager.getInstance().isMakeupApplied());
            openShare(a);
        } finally {
            System.clearProperty("makeup.camera.scene");
        }
    }

    /** Settings' remove spots (off until set) loads its configuration into the camera's kernel, and unloads it. */
    @Test
    public void removeSpotsSettingLoadsAndUnloadsItsConfiguration() throws Exception {
        ActivityController<SelfieCameraActivity> camera = Robolectric.buildActivity(SelfieCameraActivity.class).setup();
        renderDone();
        ArEditController kernel = kernel(camera.get());
        assertNull(kernel.getPlistData(ARPlistDataType.REMOVE_SPOTS));
        for (boolean on : new boolean[]{true, false}) {
            camera.pause();
            ((CompoundButton) Robolectric.setupActivity(BeautySettingActivity.class)
                    .findViewById(com.renvozo.makeup.R.id.setting_beauty_setting_remove_spots_sbtn)).toggle();
            camera.resume();
            renderDone();
            assertEquals(on, BeautyMakeupActivityTest.types(kernel).contains(ARPlistDataType.REMOVE_SPOTS));
        }
    }
}
