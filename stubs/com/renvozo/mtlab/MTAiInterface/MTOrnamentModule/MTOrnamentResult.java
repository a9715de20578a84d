/* Stand-in for the maker's MTAiInterface AI engine SDK; no native code runs here. */
package com.renvozo.mtlab.MTAiInterface.MTOrnamentModule;

/**
 * Stand-in for the maker's MTAiInterface AI engine SDK: ornaments found in one frame.
 */
public class MTOrnamentResult {
    public MTOrnament[] ornaments;
}
