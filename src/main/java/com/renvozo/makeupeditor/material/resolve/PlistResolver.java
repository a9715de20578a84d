/*
 * Base for resolvers that turn a parameter into a ResolveResult of AR plist data, with shared
 * validity checks and intensity setters. Subclasses create or load plist data, check it with the
 * usable tests and apply intensities before packaging it.
 */
package com.renvozo.makeupeditor.material.resolve;

import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.ARPlistDataType;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.GenericPlistData;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.PlistDataBase;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.WatermarkPlistData;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.extra.ARWatermark;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.extra.ExtraPlistData;
import com.renvozo.makeupeditor.material.PlistDataLoader;

public abstract class PlistResolver<Param, Result extends ResolveResult> {

    /**
     * Returns null when the watermark plist cannot be loaded; the cast relies on the loader
     * building WatermarkPlistData for the WATERMARK type.
     */
    protected ARWatermark loadWatermark(String plistPath, String directory) {
        WatermarkPlistData watermarkPlistData = (WatermarkPlistData) PlistDataLoader.loadPlistData(ARPlistDataType.WATERMARK, plistPath, directory);
        return watermarkPlistData == null ? null : watermarkPlistData.getWatermark();
    }

    /**
     * Null (nothing resolved) unless the resolver overrides it.
     */
    public Result resolve(Param param) {
        return null;
    }

    /**
     * Null-safe, so loader results can be passed straight in; null or parse-failed data counts as
     * unusable.
     */
    protected boolean isExtraUsable(PlistDataBase plistData) {
        return plistData != null && !plistData.isParseFailed();
    }

    protected boolean isExtraDataUsable(ExtraPlistData colorData) {
        return colorData != null && !colorData.isInvalid();
    }

    /**
     * 将强度已改变的数据，更新强度值到ARPlistData中
     *
     * @return 是否成功
     */
    protected boolean applyIntensity(GenericPlistData item, int intensity) {
        if (!isExtraUsable(item)) {
            return false;
        }
        // A percent becomes a 0–1 factor, e.g. 15 gives 0.15; no clamping happens here.
        item.setIntensity(intensity / 100f);
        return true;
    }

    /**
     * 将强度已改变的数据，更新强度值到ARPlistData中
     *
     * @return 是否成功
     */
    protected boolean applyIntensityWithExtra(GenericPlistData item, ExtraPlistData colorData, int intensity) {
        // If either check fails the item is left untouched; on success intensity is set before the
        // color data.
        if (isExtraUsable(item) && isExtraDataUsable(colorData)) {
            item.setIntensity(intensity / 100f);
            item.setColorData(colorData);
            return true;
        }
        return false;
    }

}
