package com.renvozo.makeup.library.arcorekit.edit.ar.plistdata;

import android.graphics.Rect;

import com.renvozo.core.parse.MteDict;
import com.renvozo.core.parse.MtePlistParser;
import com.renvozo.makeup.library.arcorekit.ArCoreKitSettings;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.extra.ARWatermark;

import java.io.File;

/**
 * A watermark part. Its plist root dict holds Width, Height, Align (name of an
 * {@link ARWatermark.Align}) and Image_EN / Image_ZH / Image_ZH_CN paths relative to the plist's
 * folder.
 */
public class WatermarkPlistData extends GenericPlistData {

    private ARWatermark watermark;

    public ARWatermark getWatermark() {
        if (watermark == null && !isParseFailed()) {
            watermark = readWatermark(getPath());
        }
        return watermark;
    }

    private static ARWatermark readWatermark(String path) {
        MteDict root;
        try {
            root = new MtePlistParser().parse(path, ArCoreKitSettings.getContext() == null ? null
                    : ArCoreKitSettings.getContext().getAssets());
        } catch (Exception | LinkageError e) {
            return null;
        }
        Object item = root == null ? null : root.objectForKey("item0");
        if (!(item instanceof MteDict)) {
            return null;
        }
        MteDict dict = (MteDict) item;
        ARWatermark watermark = new ARWatermark();
        watermark.setRect(new Rect(0, 0, toInt(dict.objectForKey("Width")), toInt(dict.objectForKey("Height"))));
        Object align = dict.objectForKey("Align");
        if (align != null) {
            try {
                watermark.setAlign(ARWatermark.Align.valueOf(align.toString()));
            } catch (IllegalArgumentException ignored) {
            }
        }
        String dir = new File(path).getParent();
        for (ARWatermark.SpecificLanguage language : ARWatermark.SpecificLanguage.values()) {
            Object image = dict.objectForKey("Image_" + language.name());
            if (image != null) {
                watermark.setImagePath(language, dir == null ? image.toString() : dir + "/" + image);
            }
        }
        return watermark;
    }

    private static int toInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? 0 : (int) Float.parseFloat(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
