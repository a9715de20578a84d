/* Stand-in for the maker's MTAiInterface AI engine SDK; no native code runs here. */
package com.renvozo.mtlab.MTAiInterface.MTMakeupModule;

/**
 * Stand-in for the maker's MTAiInterface AI engine SDK: makeup module options.
 */
public class MTMakeupOption {
    public static final int DETECTOR_TYPE = 14;

    public long option;

    public int detectorType() {
        return DETECTOR_TYPE;
    }
}
