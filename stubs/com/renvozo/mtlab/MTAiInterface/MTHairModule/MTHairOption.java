/* Stand-in for the maker's MTAiInterface AI engine SDK; no native code runs here. */
package com.renvozo.mtlab.MTAiInterface.MTHairModule;

/**
 * Stand-in for the maker's MTAiInterface AI engine SDK: hair module options.
 */
public class MTHairOption {
    public static final int DETECTOR_TYPE = 12;

    public long option;

    public int detectorType() {
        return DETECTOR_TYPE;
    }
}
