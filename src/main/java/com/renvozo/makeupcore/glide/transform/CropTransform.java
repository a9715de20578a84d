package com.renvozo.makeupcore.glide.transform;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * Crops an image to fill its target, keeping the centre: Glide's centre crop under the name the
 * app uses.
 */
public class CropTransform extends CenterCrop {
}
