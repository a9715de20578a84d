package com.renvozo.makeupcore.widget.indicator;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * The material centre's tab row.
 */
public class TabNavigator extends CommonNavigator {

    private boolean mPreviewAdjacentTitle;

    public TabNavigator(Context context) {
        super(context);
    }

    /** Whether the titles next to the selected one stay partly visible at the edges. */
    public void setPreviewAdjacentTitle(boolean previewAdjacentTitle) {
        mPreviewAdjacentTitle = previewAdjacentTitle;
    }
}
