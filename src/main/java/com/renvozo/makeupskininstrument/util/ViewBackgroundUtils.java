package com.renvozo.makeupskininstrument.util;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Solid rounded backgrounds built in code.
 */
public final class ViewBackgroundUtils {

    private ViewBackgroundUtils() {
    }

    public static void setRoundBackground(View view, int color, float radius) {
        if (view == null) {
            return;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        view.setBackground(drawable);
    }

    /**
     * Each corner has its own radius, clockwise from the top left.
     */
    public static void setCornerBackground(View view, int color, float topLeft, float topRight,
                                           float bottomRight, float bottomLeft) {
        if (view == null) {
            return;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft});
        view.setBackground(drawable);
    }
}
