/*
 * Chooses a camera picture size for a requested aspect ratio using a LookupTable supplied through
 * setLookupTable. pickStrategy gets the size map for the current primary and secondary keys and
 * uses the base matcher to find the configured SizeValue. pickPictureSize then scans the device's
 * sizes, preferring an exact-ratio size that meets that configured size; otherwise it weighs the
 * last exact match against the last near match. selectStrategy runs the same lookup on the table's
 * picture-ratio map.
 */
package com.renvozo.library.camera.strategy;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.strategy.config.AspectRatio;
import com.renvozo.library.camera.strategy.config.PictureRatio;
import com.renvozo.library.camera.strategy.config.SizeValue;
import com.renvozo.library.camera.strategy.config.camera.LookupTable;
import com.renvozo.library.camera.strategy.log.StrategyLogger;

import java.util.List;
import java.util.Map;

public class CameraPictureSizeStrategy extends BaseStrategy {
    private LookupTable lookupTable;

    private SizeValue pickStrategy(final float ratio) {
        LookupTable lookupTable = this.lookupTable;
        if (lookupTable == null) {
            return null;
        }
        Map<AspectRatio, SizeValue> sizes = lookupTable.getSizes(getPrimaryKey(), getSecondaryKey());
        SizeValue strategy = findStrategy(sizes, new KeyMatcher<AspectRatio>() {
            @Override
            public boolean matches(AspectRatio aspectRatio) {
                return RatioUtils.isRatioClose(aspectRatio.toFloat(), ratio);
            }
        });
        // An entry with a zero or negative dimension counts as no configuration, so the caller
        // gets null.
        if (strategy == null || strategy.getWidth() <= 0 || strategy.getHeight() <= 0) {
            return null;
        }
        return strategy;
    }

    public <T extends MTCamera.Size> T pickPictureSize(List<T> pictureSizeList, float ratio) {
        if (pictureSizeList == null) {
            return null;
        }
        // A null strategy means no size constraint: exact matches are still recorded, but they
        // never end the scan early.
        SizeValue sizeStrategy = pickStrategy(ratio);
        T optPictureSizeDiff = null;
        T optPictureSize = null;
        for (int i = 0; i < pictureSizeList.size(); i++) {
            T size = pictureSizeList.get(i);
            float diff = ((float) size.width / size.height) - ratio;
            // Exact ratio match; stop early once it also satisfies the configured size.
            if (Math.abs(diff) < 2.0E-5f) {
                if (sizeStrategy == null || !sizeStrategy.matches(size.width, size.height, new SizeValue.MinSizeMatcher())) {
                    optPictureSize = size;
                } else {
                    optPictureSize = size;
                    break;
                }
            }
            // Exact matches also pass this looser 0.05 test, and the last near size seen is kept;
            // after a break, it is the size before the one that ended the scan.
            if (Math.abs(diff) < 0.05f) {
                optPictureSizeDiff = size;
            }
        }
        if (StrategyLogger.isEnabled()) {
            StrategyLogger.logInfo("CameraPictureSizeStrategy", "StrategyKey  pickPictureSize optPictureSize = " + optPictureSize + " optPictureSizeDiff=" + optPictureSizeDiff);
        }
        // The near match wins only when both matches exist and it is strictly larger in both width
        // and height. Otherwise the exact match is used, or the near match when there is no exact
        // one. Example at ratio 4/3 with 1600x1200 then 4000x3008: the first is exact and the
        // second differs by about 0.004. The second is larger on both sides, so 4000x3008 is
        // returned.
        return (optPictureSize == null || optPictureSizeDiff == null || ((float) optPictureSizeDiff.width) <= ((float) optPictureSize.width) || ((float) optPictureSizeDiff.height) <= ((float) optPictureSize.height)) ? (optPictureSize != null || optPictureSizeDiff == null) ? optPictureSize : optPictureSizeDiff : optPictureSizeDiff;
    }

    public PictureRatio selectStrategy(MTCamera.AspectRatio data) {
        final float ratio = data.toFloat();
        String primaryKey = getPrimaryKey();
        String secondaryKey = getSecondaryKey();
        // This needs a table from setLookupTable, as it is dereferenced directly here.
        Map<AspectRatio, PictureRatio> pictureRatios = this.lookupTable.getPictureRatios(primaryKey, secondaryKey);
        if (pictureRatios != null && !pictureRatios.isEmpty()) {
            AspectRatio next = pictureRatios.keySet().iterator().next();
            PictureRatio pictureRatio = (PictureRatio) findEntry(pictureRatios, AspectRatio.withNames(next.getTypeName(), next.getSubName()), new KeyMatcher<AspectRatio>() {
                @Override
                public boolean matches(AspectRatio aspectRatio) {
                    return RatioUtils.isRatioClose(aspectRatio.toFloat(), ratio);
                }
            });
            if (pictureRatio == null || pictureRatio.getWidth() <= 0 || pictureRatio.getHeight() <= 0) {
                return null;
            }
            return pictureRatio;
        }
        return null;
    }

    public void setLookupTable(LookupTable lookupTable) {
        this.lookupTable = lookupTable;
    }
}
