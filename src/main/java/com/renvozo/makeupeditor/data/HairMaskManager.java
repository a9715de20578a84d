package com.renvozo.makeupeditor.data;

import android.graphics.Bitmap;

/**
 * The hair mask (alpha = hair) of the photo being edited, handed from the editor to the hair
 * colour brush.
 */
public class HairMaskManager {

    private static final HairMaskManager INSTANCE = new HairMaskManager();

    private Bitmap hairMask;

    public static HairMaskManager getInstance() {
        return INSTANCE;
    }

    public synchronized Bitmap getHairMask() {
        return hairMask;
    }

    public synchronized void setHairMask(Bitmap hairMask) {
        this.hairMask = hairMask;
    }

    public synchronized void clear() {
        hairMask = null;
    }
}
