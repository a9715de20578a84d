/* Stand-in for the maker's MTAiInterface AI engine SDK; no native code runs here. */
package com.renvozo.mtlab.MTAiInterface.MTSegmentModule;

/**
 * Stand-in for the maker's MTAiInterface AI engine SDK: segmentation module options.
 */
public class MTSegmentOption {
    public static final int DETECTOR_TYPE = 4;

    public int mode;
    public long option;
    public boolean isFstFrameInit = true;

    public int detectorType() {
        return DETECTOR_TYPE;
    }
}
