/* Stand-in for the maker's MTAiInterface AI engine SDK; no native code runs here. */
package com.renvozo.mtlab.MTAiInterface.MTOrnamentModule;

import android.graphics.RectF;

/**
 * Stand-in for the maker's MTAiInterface AI engine SDK: one ornament (earring, necklace ...) found in the frame.
 */
public class MTOrnament {
    public int type;
    public float score;
    public RectF bounds;
}
