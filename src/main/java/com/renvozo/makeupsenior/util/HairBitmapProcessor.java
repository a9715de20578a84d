package com.renvozo.makeupsenior.util;

import android.graphics.Bitmap;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.mtlab.MTAiInterface.MTSegmentModule.MTSegmentOption;
import com.renvozo.mtlab.MTAiInterface.MTSegmentModule.MTSegmentResult;
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage;

/**
 * Computes the hair mask of a photo with the AI engine's hair segmentation: a bitmap of the
 * photo's size whose alpha is 255 on hair. Null when the engine finds none.
 */
public class HairBitmapProcessor {

    public static Bitmap process(Bitmap bitmap) {
        if (!BitmapUtils.isAvailable(bitmap)) {
            return null;
        }
        MTAiEngineImage image = MTAiEngineImage.createImageFromBitmap(bitmap);
        MeituAiEngine engine = new MeituAiEngine(BaseApplication.getApplication(), MeituAiEngine.MODE_IMAGE);
        MTSegmentOption segmentOption = new MTSegmentOption();
        segmentOption.option = 1L;
        engine.registerModule(segmentOption.detectorType(), segmentOption);
        MTAiEngineFrame frame = new MTAiEngineFrame();
        frame.colorImage = image;
        MTAiEngineEnableOption option = new MTAiEngineEnableOption();
        option.segmentOption = segmentOption;
        MTAiEngineResult result = engine.run(frame, option);
        engine.unregisterModule(segmentOption.detectorType());
        image.release();
        frame.clearFrame();
        MTSegmentResult segment = result == null ? null : result.segmentResult;
        if (segment == null || segment.mask == null || segment.width <= 0 || segment.height <= 0) {
            return null;
        }
        int[] pixels = new int[segment.width * segment.height];
        boolean any = false;
        for (int i = 0; i < pixels.length; i++) {
            int alpha = segment.mask[i] & 0xff;
            pixels[i] = alpha << 24;
            any |= alpha != 0;
        }
        if (!any) {
            return null;
        }
        Bitmap small = Bitmap.createBitmap(pixels, segment.width, segment.height, Bitmap.Config.ARGB_8888);
        Bitmap mask = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
        if (mask != small) {
            small.recycle();
        }
        return mask;
    }
}
