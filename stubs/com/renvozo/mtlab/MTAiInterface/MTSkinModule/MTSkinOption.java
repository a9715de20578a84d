/* Stand-in for the maker's MTAiInterface AI engine SDK; no native code runs here. */
package com.renvozo.mtlab.MTAiInterface.MTSkinModule;

/**
 * Stand-in for the maker's MTAiInterface AI engine SDK: skin module options.
 */
public class MTSkinOption {
    public static final int DETECTOR_TYPE = 5;

    public int mode;
    public long option;
    public int skinImageSize;
    public float skinStainThreshold;
    public boolean autoReleaseModel;
    public int modelLoadMode;

    public int detectorType() {
        return DETECTOR_TYPE;
    }
}
