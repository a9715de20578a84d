package com.renvozo.makeupmaterialcenter.center;

import com.renvozo.library.util.device.DeviceUtils;

/**
 * Spacing of the home screen's looks grid.
 */
public class LookItemDecoration extends GridSpacingDecoration {

    public LookItemDecoration() {
        super(DeviceUtils.dpToPx(6.0F));
    }
}
