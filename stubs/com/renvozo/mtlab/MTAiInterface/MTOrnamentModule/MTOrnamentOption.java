/* Stand-in for the maker's MTAiInterface AI engine SDK; no native code runs here. */
package com.renvozo.mtlab.MTAiInterface.MTOrnamentModule;

/**
 * Stand-in for the maker's MTAiInterface AI engine SDK: ornament module options.
 */
public class MTOrnamentOption {
    public static final int DETECTOR_TYPE = 13;

    public long option;

    public int detectorType() {
        return DETECTOR_TYPE;
    }
}
