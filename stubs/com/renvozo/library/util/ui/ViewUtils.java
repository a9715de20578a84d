/*
 * Stand-in for the maker's utility library: view-tree helpers.
 */
package com.renvozo.library.util.ui;

import android.view.View;
import android.view.ViewGroup;

public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Sets whether the group and its direct children fit system windows, then asks for the
     * insets to be applied again.
     */
    public static void setupViewGroup(ViewGroup group, boolean fitsSystemWindows) {
        if (group == null) {
            return;
        }
        group.setFitsSystemWindows(fitsSystemWindows);
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            child.setFitsSystemWindows(fitsSystemWindows);
        }
        group.requestApplyInsets();
    }
}
