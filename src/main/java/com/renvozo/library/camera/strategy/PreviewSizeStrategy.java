/*
 * Picks a camera preview size from the supported list for a target aspect ratio, using a
 * PreviewSizeConfig looked up with the primary and secondary keys. pickPreviewSize first tries a
 * configured forced size. Failing that, it scans the list against a configured maximum size with a
 * strict and a loose tolerance. It then vetoes the result against a forced-size limit, falling
 * back to the configured or built-in default. Every lookup reads sizeProvider, so setSizeProvider
 * must be called before any pick.
 */
package com.renvozo.library.camera.strategy;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.strategy.config.AspectRatio;
import com.renvozo.library.camera.strategy.config.SimpleKey;
import com.renvozo.library.camera.strategy.config.SizeValue;
import com.renvozo.library.camera.strategy.config.item.PreviewSizeConfig;
import com.renvozo.library.camera.strategy.log.StrategyLogger;
import com.renvozo.library.camera.util.Logger;

import java.util.List;
import java.util.Map;

public class PreviewSizeStrategy extends BaseStrategy {
    private static final String TAG = "CameraPreviewSizeStrategy";
    private PreviewSizeConfig sizeProvider;

    /**
     * The strict tolerance of 10 serves exact-ratio candidates and the loose tolerance of 30
     * serves near-ratio candidates.
     */
    private SizeValue.SizeMatcher strictFilter = new SizeTolerance(10);
    private SizeValue.SizeMatcher looseFilter = new SizeTolerance(30);

    /**
     * Built-in 640x480 fallback; callers only ever receive copies of it, never this shared
     * instance.
     */
    private static MTCamera.PreviewSize defaultSize = new MTCamera.PreviewSize(640, 480);

    /**
     * 获取强制指定的预览尺寸
     */
    private MTCamera.PreviewSize pickForcedPreviewSize(final float ratio) {
        String keyOne = getPrimaryKey();
        String keyTwo = getSecondaryKey();

        // 强制指定预览尺寸
        Map<AspectRatio, SizeValue> forcedSizes = sizeProvider.getForcedPreviewSizes(keyOne, keyTwo);
        if (forcedSizes != null && !forcedSizes.isEmpty()) {
            // findEntry is given a copy of the map's first key, rebuilt from its names, plus a
            // matcher that accepts keys whose ratio is within 0.05 of the target.
            AspectRatio key = forcedSizes.keySet().iterator().next();
            AspectRatio matchedRatioKey = AspectRatio.withNames(key.getTypeName(), key.getSubName());
            SizeValue value = (SizeValue) findEntry(forcedSizes, matchedRatioKey, new KeyMatcher<AspectRatio>() {
                @Override
                public boolean matches(AspectRatio key) {
                    return RatioUtils.isRatioClose(key.toFloat(), ratio);
                }
            });
            // Non-positive dimensions count as no forced size.
            if (value != null && value.getWidth() > 0 && value.getHeight() > 0) {
                return new MTCamera.PreviewSize(value.getWidth(), value.getHeight());
            }
        }
        return null;
    }

    private boolean isForcedSizeAllowed(float ratio, MTCamera.PreviewSize size) {
        // With no candidate or no limit configured for this ratio there is nothing to veto, so the
        // size passes; otherwise it must satisfy the limit under MinSizeMatcher.
        if (size == null) {
            return true;
        }

        SizeValue forcedSizeLimit = getForcedSizeLimit(ratio);
        if (forcedSizeLimit == null) {
            return true;
        }
        return forcedSizeLimit.matches(size.width, size.height, new SizeValue.MinSizeMatcher());
    }

    private SizeValue getDefinedMaxCameraSize(final float ratio) {
        String keyOne = getPrimaryKey();
        String keyTwo = getSecondaryKey();
        Map<AspectRatio, SizeValue> maxCameraSize = sizeProvider.getMaxCameraSizes(keyOne, keyTwo);
        // A missing entry yields an Integer.MAX_VALUE by Integer.MAX_VALUE size instead of null,
        // so pickPreviewSize can call matches on it without a null check.
        if (maxCameraSize == null || maxCameraSize.isEmpty()) {
            return new SizeValue(Integer.MAX_VALUE, Integer.MAX_VALUE);
        }
        AspectRatio key = maxCameraSize.keySet().iterator().next();
        AspectRatio matchedRatioKey = AspectRatio.withNames(key.getTypeName(), key.getSubName());
        SizeValue value = (SizeValue) findEntry(maxCameraSize, matchedRatioKey, new KeyMatcher<AspectRatio>() {
            @Override
            public boolean matches(AspectRatio key) {
                return RatioUtils.isRatioClose(key.toFloat(), ratio);
            }
        });
        if (value != null && value.getWidth() > 0 && value.getHeight() > 0) {
            return value;
        }
        return new SizeValue(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * 获取强制指定尺寸的上限值
     */
    private SizeValue getForcedSizeLimit(final float ratio) {
        String keyOne = getPrimaryKey();
        String keyTwo = getSecondaryKey();
        Map<AspectRatio, SizeValue> forcedSizesLimit = sizeProvider.getForcedSizeLimits(keyOne, keyTwo);

        if (forcedSizesLimit != null && !forcedSizesLimit.isEmpty()) {
            AspectRatio key = forcedSizesLimit.keySet().iterator().next();
            AspectRatio matchedRatioKey = AspectRatio.withNames(key.getTypeName(), key.getSubName());
            SizeValue value = (SizeValue) findEntry(forcedSizesLimit,
                    matchedRatioKey,
                    new KeyMatcher<AspectRatio>() {
                        @Override
                        public boolean matches(AspectRatio key) {
                            return RatioUtils.isRatioClose(key.toFloat(), ratio);
                        }
                    });
            if (value != null && value.getWidth() > 0 && value.getHeight() > 0) {
                return value;
            }
        }
        return null;
    }

    /**
     * 从proper里面，按照ratio选择需要的预览尺寸
     */
    public MTCamera.PreviewSize pickPreviewSize(List<MTCamera.PreviewSize> proper, float ratio) {
        // A null or empty list goes straight to the default size.
        if (proper == null || proper.isEmpty()) {
            return getDefaultPreviewSize();
        } else {
            // 有指定的预览尺寸，优先走指定预览尺寸
            MTCamera.PreviewSize forcedTargetSize = pickForcedPreviewSize(ratio);
            if (forcedTargetSize != null) {
                if (Logger.isEnabled()) {
                    Logger.debug(TAG, "forceTargetSize=" + forcedTargetSize);
                }
                // A forced size is used only if the device lists exactly that width and height,
                // and the list's own instance is returned; otherwise the normal scan runs.
                for (MTCamera.PreviewSize size : proper) {
                    if (size.width == forcedTargetSize.width && size.height == forcedTargetSize.height) {
                        return size;
                    }
                }
            }
            SizeValue definedMaxCameraSize = getDefinedMaxCameraSize(ratio);
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "pickPreviewSize definedMaxCameraSize=" + definedMaxCameraSize);
            }
            MTCamera.PreviewSize optPreviewSize = null;
            MTCamera.PreviewSize optPreviewSizeDiff = null;
            for (int i = 0; i < proper.size(); i++) {
                MTCamera.PreviewSize cf = proper.get(i);
                // A zero height gives an infinite or NaN ratio, which fails both thresholds below,
                // so such entries are skipped.
                float diff = (float) cf.width / (float) cf.height - ratio;
                // 比例相同，严格过滤
                if (Math.abs(diff) <= 0.00002f) {
                    // A gap within 0.00002 counts as the same ratio and is checked with tolerance
                    // 10. Because each match overwrites the slot, the last qualifying entry in
                    // list order wins, not the largest.
                    if (definedMaxCameraSize.matches(cf.width, cf.height, strictFilter)) {
                        // size过滤限制在相差10
                        optPreviewSize = cf;
                    }
                }

                // Ratios within 0.05 are checked with tolerance 30 into a separate slot, and an
                // exact-ratio entry can fill both slots. For target 1.3333334, 1280x960 can land
                // in both, while 1280x968 (about 1.322) can land only here.
                if (Math.abs(diff) <= 0.05f) {
                    if (definedMaxCameraSize.matches(cf.width, cf.height, looseFilter)) {
                        // size过滤限制在相差30
                        optPreviewSizeDiff = cf;
                    }
                }
            }
            if (StrategyLogger.isEnabled()) {
                StrategyLogger.debug(TAG,
                        "StrategyKey  pickPreviewSize " + "optPreviewSize=" + optPreviewSize + " optPreviewSizeDiff=" +
                                optPreviewSizeDiff);
            }
            // The exact-ratio pick is preferred and the near-ratio pick is the fallback.
            if (optPreviewSize == null) {
                optPreviewSize = optPreviewSizeDiff;
            }
            // Even a found size gives way to the default when it fails the forced-size limit.
            if (optPreviewSize != null && isForcedSizeAllowed(ratio, optPreviewSize)) {
                return optPreviewSize;
            }
            return getDefaultPreviewSize();
        }
    }

    public void setSizeProvider(PreviewSizeConfig sizeProvider) {
        this.sizeProvider = sizeProvider;
    }

    /**
     * 获取默认预览尺寸
     */
    protected MTCamera.PreviewSize getDefaultPreviewSize() {
        String keyOne = getPrimaryKey();
        String keyTwo = getSecondaryKey();
        Map<SimpleKey, SizeValue> defaultSizes = sizeProvider.getDefaultPreviewSizes(keyOne, keyTwo);
        // Only the first entry's names are used to rebuild the lookup key; a missing or
        // non-positive value falls back to 640x480.
        if (defaultSizes == null || defaultSizes.isEmpty()) {
            return new MTCamera.PreviewSize(defaultSize.width, defaultSize.height);
        } else {
            SimpleKey key = defaultSizes.keySet().iterator().next();
            String keyOneMatched = key.getTypeName();
            String keyTwoMatched = key.getSubName();
            SizeValue value = defaultSizes.get(new SimpleKey(keyOneMatched, keyTwoMatched));
            if (value != null && value.getWidth() > 0 && value.getHeight() > 0) {
                return new MTCamera.PreviewSize(value.getWidth(), value.getHeight());
            } else {
                return new MTCamera.PreviewSize(defaultSize.width, defaultSize.height);
            }
        }
    }

    /**
     * 容忍一定误差的尺寸比较
     */
    private static class SizeTolerance implements SizeValue.SizeMatcher {

        private int tolerance;

        public SizeTolerance(int tolerance) {
            this.tolerance = tolerance;
        }

        @Override
        public boolean matchesWidth(int width, int maxWidth) {
            // Passes when the second argument is at most the first, or when the two differ by no
            // more than the tolerance; with 10, (1280, 1290) passes and (1280, 1300) fails.
            return maxWidth <= width || (Math.abs(maxWidth - width) <= this.tolerance);
        }

        @Override
        public boolean matchesHeight(int height, int maxHeight) {
            return maxHeight <= height || (Math.abs(maxHeight - height) <= this.tolerance);
        }
    }
}
