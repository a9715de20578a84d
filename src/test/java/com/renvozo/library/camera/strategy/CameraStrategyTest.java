package com.renvozo.library.camera.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.renvozo.library.camera.MTCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraStrategyTest {

    /** No remote-config table is fetched here, so StrategyManager falls back to its defaults. */
    @Test
    public void sizesFollowTheRatioWithTheDefaultTablesWhenNoRemoteConfig() {
        CameraStrategy strategy = new CameraStrategy.Builder()
                .setConfig(StrategyManager.getInstance().getStrategy(null)).build();
        MTCamera.CameraInfo info = new MTCamera.CameraInfo(MTCamera.FACING_FRONT, false,
                new MTCamera.PreviewSize(1920, 1440), new MTCamera.PictureSize(4000, 3000));
        info.setCurrentRatioType(MTCamera.AspectRatio.RATIO_4_3);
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
}
