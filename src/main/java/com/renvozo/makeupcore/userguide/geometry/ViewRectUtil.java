/*
 * Builds a Rect from a view's position in its window and its measured size, returning null for a
 * null view.
 */
package com.renvozo.makeupcore.userguide.geometry;

import android.graphics.Rect;
import android.view.View;

import com.renvozo.makeupcore.util.StatusBarUtil;

public class ViewRectUtil {

    public static Rect getBoundsInWindow(View view, boolean ignoreStatusBar) {
        if (view == null) {
            return null;
        }

        int[] location = new int[2];
        view.getLocationInWindow(location);
        if (!ignoreStatusBar) {
            // When the flag is false, top and bottom both move up by the status bar height; for
            // example, window y 300 minus 72 gives 228.
            location[1] -= StatusBarUtil.getStatusBarHeight(view.getContext());
        }

        return new Rect(location[0], location[1],
                location[0] + view.getMeasuredWidth(),
                location[1] + view.getMeasuredHeight());
    }
}
