/* Stand-in for the maker's MTAiInterface AI engine SDK; no native code runs here. */
package com.renvozo.mtlab.MTAiInterface.MTHairModule;

/**
 * Stand-in for the maker's MTAiInterface AI engine SDK: hair type and colour of one face.
 */
public class MTHair {
    public int typeIndex;
    public float typeConfidence;
    public float[] colorMeans;
}
