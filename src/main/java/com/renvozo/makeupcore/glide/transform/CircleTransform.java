package com.renvozo.makeupcore.glide.transform;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Crops an image to a circle (avatars): Glide's circle crop under the name the app uses.
 */
public class CircleTransform extends CircleCrop {
}
