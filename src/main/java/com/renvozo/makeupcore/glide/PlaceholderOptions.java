package com.renvozo.makeupcore.glide;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.request.h;
import com.renvozo.makeupcore.R;

/**
 * Factories for request options; each call returns a new options object.
 */
public class PlaceholderOptions {
    public static h defaultOptions() {
        return optionsWithColor(R.color.colorf0f0f0);
    }

    /**
     * The one resource is passed for the placeholder and for both other slots.
     */
    public static h optionsWithColor(int bgColor) {
        return centerCropOptions(bgColor, bgColor, bgColor);
    }

    public static h centerCropOptions(@DrawableRes int placeholderResId,
                                                            @DrawableRes int fallbackResId,
                                                            @DrawableRes int errorResId) {
        return new h().centerCrop()
                .placeholder(placeholderResId)
                .c(fallbackResId)
                .b(
                        errorResId);
    }


    /**
     * Uses the same colorf0f0f0 resource for all three drawable slots.
     */
    public static h fallbackOptions() {
        return new h().l()
                .placeholder(R.color.colorf0f0f0)
                .c(R.color.colorf0f0f0)
                .b(R.color.colorf0f0f0);
    }


}
