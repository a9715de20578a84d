/* Stand-in for the maker's MTAiInterface AI engine SDK; no native code runs here. */
package com.renvozo.mtlab.MTAiInterface.MTSkinModule.attribute;

/**
 * Stand-in for the maker's MTAiInterface AI engine SDK: time spent by each skin detector, in milliseconds.
 */
public class MTSkinRuntime {
    public long totalTime;
    public long faceTime;
    public long skinTime;
}
