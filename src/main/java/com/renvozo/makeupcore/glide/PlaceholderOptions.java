/*
 * Factory methods for RequestOptions that use one resource as the placeholder, fallback and error
 * image, with a center crop or a circle crop.
 */
package com.renvozo.makeupcore.glide;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.makeupcore.R;

public class PlaceholderOptions {
    public static RequestOptions defaultOptions() {
        // The same color resource serves as placeholder, fallback and error image.
        return optionsWithColor(R.color.colorf0f0f0);
    }

    public static RequestOptions optionsWithColor(int bgColor) {
        return centerCropOptions(bgColor, bgColor, bgColor);
    }

    public static RequestOptions centerCropOptions(@DrawableRes int placeholderResId,
                                                            @DrawableRes int fallbackResId,
                                                            @DrawableRes int errorResId) {
        return new RequestOptions().centerCrop()
                .placeholder(placeholderResId)
                .fallback(fallbackResId)
                .error(
                        errorResId);
    }


    public static RequestOptions fallbackOptions() {
        // Uses the same color for all three states as defaultOptions, but with a circle crop
        // instead of a center crop.
        return new RequestOptions().circleCrop()
                .placeholder(R.color.colorf0f0f0)
                .fallback(R.color.colorf0f0f0)
                .error(R.color.colorf0f0f0);
    }


}
