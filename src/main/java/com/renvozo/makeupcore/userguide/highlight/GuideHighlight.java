package com.renvozo.makeupcore.userguide.highlight;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * How one guide target is highlighted: what is cut out of the dim mask, what is drawn over it,
 * and where the guide view is placed relative to it.
 */
public interface GuideHighlight {

    /** Draws into the mask layer, e.g. clears the target's region. */
    void drawOnMask(Canvas canvas, Rect region);

    /** Draws above the mask, e.g. a frame around the region. */
    void drawAboveMask(Canvas canvas, Rect region);

    /** The rectangle the guide view is laid out against, given the target's anchor rectangle. */
    Rect getAnchorRect(Rect anchorRect);
}
