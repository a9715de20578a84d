/* Stand-in for the maker's MTAiInterface AI engine SDK; no native code runs here. */
package com.renvozo.mtlab.MTAiInterface.MTMakeupModule;

/**
 * Stand-in for the maker's MTAiInterface AI engine SDK: whether brows, eyes and lips wear makeup (in that order).
 */
public class MTMakeupResult {
    public boolean[] isMakeup;
    public float[] confidence;
    public int mouthColor;
}
