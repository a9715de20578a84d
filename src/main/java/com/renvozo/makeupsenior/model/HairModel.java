package com.renvozo.makeupsenior.model;

import android.graphics.Bitmap;

import com.renvozo.library.util.bitmap.BitmapUtils;

/**
 * Bitmaps shared between the editor, the hair brush and the save screen: the current photo, the
 * rendered result, the original render and the hair brush layer.
 */
public class HairModel {

    private static final HairModel INSTANCE = new HairModel();

    private Bitmap currentBitmap;
    private Bitmap originalBitmap;
    private Bitmap resultBitmap;
    private Bitmap layerBitmap;

    public static HairModel getInstance() {
        return INSTANCE;
    }

    public synchronized void setCurrentBitmap(Bitmap bitmap) {
        currentBitmap = bitmap;
    }

    public synchronized void setOriginalBitmap(Bitmap bitmap) {
        originalBitmap = bitmap;
    }

    public synchronized void setResultBitmap(Bitmap bitmap) {
        resultBitmap = bitmap;
    }

    public synchronized void setLayerBitmap(Bitmap bitmap) {
        layerBitmap = bitmap;
    }

    /** The layer shown behind the hair brush: the latest render of the photo. */
    public synchronized Bitmap getLayerBitmap() {
        return layerBitmap != null ? layerBitmap : originalBitmap;
    }

    /** The bitmap saved as the result. */
    public synchronized Bitmap getSaveBitmap() {
        return resultBitmap != null ? resultBitmap : originalBitmap;
    }

    /** The bitmap the recent-makeup thumbnail is made from. */
    public synchronized Bitmap getRecentBitmap() {
        return getSaveBitmap();
    }

    /** The bitmap handed to picture collection: the photo before makeup. */
    public synchronized Bitmap getCollectBitmap() {
        return currentBitmap != null ? currentBitmap : getSaveBitmap();
    }

    /** Drops every reference without recycling (the editor owns the bitmaps). */
    public synchronized void clear() {
        currentBitmap = null;
        originalBitmap = null;
        resultBitmap = null;
        layerBitmap = null;
    }

    /** Recycles the result and the layer and drops every reference. */
    public synchronized void release() {
        if (resultBitmap != currentBitmap && resultBitmap != originalBitmap) {
            BitmapUtils.recycle(resultBitmap);
        }
        if (layerBitmap != currentBitmap && layerBitmap != originalBitmap) {
            BitmapUtils.recycle(layerBitmap);
        }
        clear();
    }
}
