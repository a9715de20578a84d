/*
 * Chooses picture and preview sizes for the camera and answers whether Camera2 should be opened
 * and whether this strategy is enabled, all from a StrategySet. initialize reads the picture,
 * Camera2 and core sections of the preview strategy. It also builds a CameraPictureSizeStrategy
 * and a PreviewSizeStrategy, gives them the core config's size tables and registers them as
 * children. selectPictureSize works out a target ratio, possibly corrected through a preview
 * lookup, and hands it to the picture child; selectPreviewSize then matches a preview to the
 * chosen picture's ratio. Both size methods call the children directly, so they need initialize to
 * have succeeded.
 */
package com.renvozo.library.camera.strategy;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.strategy.config.PictureRatio;
import com.renvozo.library.camera.strategy.config.StrategySet;
import com.renvozo.library.camera.strategy.config.item.Camera2Config;
import com.renvozo.library.camera.strategy.config.item.CoreConfig;
import com.renvozo.library.camera.strategy.config.item.PictureStrategyConfig;
import com.renvozo.library.camera.strategy.log.StrategyLogger;
import com.renvozo.library.camera.util.Logger;

import java.util.List;

/**
 * MTCamera 策略适配器
 */
public class CameraStrategyAdapter extends CameraStrategy {

    private static final String TAG = "MTCameraCoreStrategyAdapter";

    private PictureStrategyConfig pictureStrategy;
    private Camera2Config cameraStrategy;
    private CoreConfig strategyConfig;
    private CameraPictureSizeStrategy pictureSizeAdapter;
    private PreviewSizeStrategy previewSizeStrategy;

    public CameraStrategyAdapter(CameraStrategy.Builder config) {
        super(config);
    }

    /**
     * Gives the core config's preview and picture size tables to the two children, so it must run
     * after both are created; with no core config it returns early and the children get no tables.
     */
    private void applyConfig() {
        if (strategyConfig == null) {
            return;
        }
        previewSizeStrategy.setSizeProvider(strategyConfig.getPreviewSizeConfig());
        pictureSizeAdapter.setLookupTable(strategyConfig.getPictureSizeConfig());
    }

    @Override
    public MTCamera.PictureSize selectPictureSize(MTCamera.CameraInfo cameraRequirement) {
        final MTCamera.AspectRatio ratioType = cameraRequirement.getCurrentRatioType();
        if (StrategyLogger.isEnabled()) {
            StrategyLogger.debug(TAG, "pickPictureSize:" + ratioType);
        }

        float targetRatio;
        // Full screen targets 16:9 (1.7777778) and always runs the preview check; every other
        // ratio type starts from 4:3 (1.3333334) without it.
        boolean checkPreviewRatio = ratioType == MTCamera.AspectRatio.FULL_SCREEN;
        // 16:9 或 4:3
        targetRatio = checkPreviewRatio ? 1.7777778f : 1.3333334f;
        if (!checkPreviewRatio) {
            // A non-full-screen ratio with a positive configured ratio replaces the 4:3 start, and
            // its mirrored flag decides whether the preview check runs; a missing or non-positive
            // ratio keeps 4:3 with no check.
            PictureRatio pictureRatio = PictureRatio.fromRatioType(ratioType);
            if (pictureRatio != null && pictureRatio.getRatio() > 0) {
                targetRatio = pictureRatio.getRatio();
                checkPreviewRatio = pictureRatio.getMirrored();
            }
        }
        // 预览比例偏差过大时 将比例修正为4：3
        if (checkPreviewRatio) {
            List<MTCamera.PreviewSize> previewSizes = cameraRequirement.getSupportedPreviewSizes();
            MTCamera.PreviewSize pickPreviewSize = previewSizeStrategy.pickPreviewSize(previewSizes, targetRatio);
            if (pickPreviewSize != null) {
                float previewRatio = (float) pickPreviewSize.width * 1.0f / (float) pickPreviewSize.height;
                float diff = targetRatio - previewRatio;
                // Example: the target is 1.7777778 but the best preview is 1280x960 (1.3333334);
                // the gap of about 0.444 exceeds 0.05, so the picture target becomes 4:3 to match
                // what the preview can show. When no preview comes back, the target is kept.
                if (Math.abs(diff) > 0.05f) {
                    targetRatio = 1.3333334f;
                }
            }
        }

        if (StrategyLogger.isEnabled()) {
            StrategyLogger.debug(TAG, "pickPictureSize targetRadio:" + targetRatio);
        }

        List<MTCamera.PictureSize> pictureSizes = cameraRequirement.getSupportedPictureSizes();
        MTCamera.PictureSize pickPictureSize = pictureSizeAdapter.pickPictureSize(pictureSizes, targetRatio);

        // A null pick is replaced by a fresh copy of MTCamera.PictureSize.DEFAULT, so callers
        // never get null and never get the shared default object itself.
        if (pickPictureSize == null) {
            MTCamera.PictureSize defaultPictureSize = MTCamera.PictureSize.DEFAULT;
            pickPictureSize = new MTCamera.PictureSize(defaultPictureSize.width, defaultPictureSize.height);
        }

        return pickPictureSize;
    }

    @Override
    public MTCamera.PreviewSize selectPreviewSize(MTCamera.CameraInfo cameraRequirement, MTCamera.PictureSize pictureSize) {
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "pickPreviewSize");
        }
        // Without a picture there is no ratio to match, so the preview child's configured default
        // is returned.
        if (pictureSize == null) {
            MTCamera.PreviewSize defaultPreviewSize = previewSizeStrategy.getDefaultPreviewSize();
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "pickPreviewSize not found:" + defaultPreviewSize);
            }
            return defaultPreviewSize;
        }

        List<MTCamera.PreviewSize> previewSizes = cameraRequirement.getSupportedPreviewSizes();
        // The preview follows the picture's ratio, e.g. 4000x3000 gives 1.3333334; the child falls
        // back to its default when nothing fits.
        float pictureRatio = pictureSize.width * 1.0f / pictureSize.height;
        MTCamera.PreviewSize previewSize = previewSizeStrategy.pickPreviewSize(previewSizes, pictureRatio);
        if (StrategyLogger.isEnabled()) {
            StrategyLogger.debug(TAG, "StrategyKey  pickPreviewSize picture:" + pictureSize + " preview:" + previewSize);
        }
        return previewSize;
    }

    @Override
    public Boolean isSupported() {
        // Tri-state answer: null when no Camera2 section was loaded, otherwise whatever that
        // section reports for this adapter's two keys, which may itself be null.
        if (cameraStrategy == null) {
            return null;
        }

        String keyOne = getKeyOne();
        String keyTwo = getKeyTwo();
        Boolean isOpenCamera2 = cameraStrategy.isOpenCamera2(keyOne, keyTwo);

        if (StrategyLogger.isEnabled()) {
            StrategyLogger.debug(TAG, "StrategyKey  isOpenCamera2:" + isOpenCamera2);
        }

        return isOpenCamera2;
    }

    @Override
    protected boolean initialize(StrategySet config) {
        // An inactive adapter is only logged; initialization still goes on.
        if (!isEnabled()) {
            StrategyLogger.debug(TAG, "it's not active");
        }
        // Without a preview strategy no section can be read, so the fields stay null and failure
        // is reported.
        if (config == null || config.getPreviewStrategy() == null) {
            if (Logger.isEnabled()) {
                Logger.error(TAG, "init failed!");
            }
            return false;
        }

        if (Logger.isEnabled()) {
            Logger.debug(TAG, "init");
        }

        pictureStrategy = config.getPreviewStrategy().getPictureStrategyConfig();
        cameraStrategy = config.getPreviewStrategy().getCamera2Config();
        strategyConfig = config.getPreviewStrategy().getCoreConfig();


        pictureSizeAdapter = new CameraPictureSizeStrategy();
        previewSizeStrategy = new PreviewSizeStrategy();
        applyConfig();

        addChild(pictureSizeAdapter);
        addChild(previewSizeStrategy);

        return true;
    }

    @Override
    public boolean isStrategyEnabled() {
        // A missing core config and a null answer both count as disabled; only Boolean.TRUE
        // enables.
        if (strategyConfig == null) {
            return false;
        }
        Boolean enabled = strategyConfig.isEnabled(getKeyOne(), getKeyTwo());
        return Boolean.TRUE.equals(enabled);
    }
}
