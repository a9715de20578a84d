package com.renvozo.library.camera.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.makeup.camera.normal.NormalCameraActivity;
import com.renvozo.makeupcamera.BaseCameraFragment;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.remote.RemoteApp;
import com.renvozo.remote.config.RemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CameraStrategyTest {

    /**
     * Starts RemoteApp as its init provider does and puts the given key/value pairs into the
     * "camera" remote-config namespace as its defaults.
     */
    private static void tables(String... keyValues) throws Exception {
        RemoteApp.initialize(RuntimeEnvironment.getApplication());
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            values.put(keyValues[i], keyValues[i + 1]);
        }
        Method apply = RemoteConfig.class.getDeclaredMethod("applyDefaults", Map.class);
        apply.setAccessible(true);
        Task<?> task = (Task<?>) apply.invoke(RemoteConfig.getInstance("camera"), values);
        for (int i = 0; i < 500 && !task.isComplete(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(task.isSuccessful());
    }

    @After
    public void clearTables() throws Exception {
        tables();
    }

    private static MTCamera.CameraInfo info(MTCamera.AspectRatio ratio) {
        MTCamera.CameraInfo info = new MTCamera.CameraInfo(MTCamera.FACING_FRONT, false,
                new MTCamera.PreviewSize(1920, 1440), new MTCamera.PictureSize(4000, 3000));
        info.setCurrentRatioType(ratio);
        return info;
    }

    private static CameraStrategy strategy() {
        return new CameraStrategy.Builder().setConfig(StrategyManager.getInstance().getStrategy(null)).build();
    }

    /** No remote-config table is fetched here, so StrategyManager falls back to its defaults. */
    @Test
    public void sizesFollowTheRatioWithTheDefaultTablesWhenNoRemoteConfig() {
        CameraStrategy strategy = strategy();
        MTCamera.CameraInfo info = info(MTCamera.AspectRatio.RATIO_4_3);
        MTCamera.PictureSize picture = strategy.selectPictureSize(info);
        MTCamera.PreviewSize preview = strategy.selectPreviewSize(info, picture);
        info.setCurrentRatioType(MTCamera.AspectRatio.FULL_SCREEN);
        MTCamera.PictureSize full = strategy.selectPictureSize(info);
        // 4:3 picture, preview matched to the picture's ratio, 16:9 for full screen
        assertEquals(4 * picture.height, 3 * picture.width);
        assertEquals(4 * preview.height, 3 * preview.width);
        assertEquals(16 * full.height, 9 * full.width);
        // without a picture size the configured default preview is used
        assertNotNull(strategy.selectPreviewSize(info, null));
    }

    /** The normal camera opens with the sizes the "camera" tables pick (full screen by default). */
    @Test
    public void normalCameraOpensWithTheSizesTheRemoteTablesPick() throws Exception {
        tables("picture_min_size_tDef-sDef-16-9", "960-540", "preview_max_size_tDef-sDef-16-9", "480-270");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent i = new Intent(app, NormalCameraActivity.class)
                .putExtra(CameraExtra.class.getSimpleName(), new CameraExtra());
        NormalCameraActivity a = Robolectric.buildActivity(NormalCameraActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        BaseCameraFragment fragment = (BaseCameraFragment) a.getSupportFragmentManager()
                .findFragmentByTag(BaseCameraFragment.class.getSimpleName());
        Field field = BaseCameraFragment.class.getDeclaredField("camera");
        field.setAccessible(true);
        MTCamera.CameraInfo opened = ((MTCamera) field.get(fragment)).getCameraInfo();
        // the smallest 16:9 picture reaching the minimum, the largest preview under the maximum, upright
        assertEquals(new MTCamera.Size(540, 960), opened.getPictureSize());
        assertEquals(new MTCamera.Size(270, 480), opened.getPreviewSize());
    }

    /**
     * A preview under the forced limit gives way to the configured default, and a full-screen
     * picture whose preview strays from 16:9 drops to 4:3; a forced preview is used when listed.
     */
    @Test
    public void limitsDefaultsAndForcedPreviewSizesComeFromTheTables() throws Exception {
        tables("preview_forced_limit_tDef-sDef-16-9", "4000-2250", "preview_default_size_tDef-sDef-4-3", "1280-960",
                "preview_forced_size_tDef-sDef-4-3", "960-720");
        CameraStrategy strategy = strategy();
        MTCamera.CameraInfo info = info(MTCamera.AspectRatio.FULL_SCREEN);
        MTCamera.PictureSize picture = strategy.selectPictureSize(info);
        assertEquals(new MTCamera.Size(4000, 3000), picture);
        assertEquals(new MTCamera.Size(960, 720), strategy.selectPreviewSize(info, picture));
        assertEquals(new MTCamera.Size(1280, 960), strategy.selectPreviewSize(info, null));

        tables("preview_forced_size_tDef-sDef-4-3", "1000-750");
        strategy = strategy();
        // a forced size the camera does not list is passed over; without a default table 640x480 stands
        assertEquals(new MTCamera.Size(1920, 1440), strategy.selectPreviewSize(info, picture));
        assertEquals(new MTCamera.Size(640, 480), strategy.selectPreviewSize(info, null));
    }
}
