/* Stand-in for the maker's MTAiInterface AI engine SDK; no native code runs here. */
package com.renvozo.mtlab.MTAiInterface.MTHairModule;

/**
 * Stand-in for the maker's MTAiInterface AI engine SDK: hair attributes of the faces in one frame.
 */
public class MTHairResult {
    public MTHair[] hairs;
}
