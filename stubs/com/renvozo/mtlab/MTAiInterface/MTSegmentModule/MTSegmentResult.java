/* Stand-in for the maker's MTAiInterface AI engine SDK; no native code runs here. */
package com.renvozo.mtlab.MTAiInterface.MTSegmentModule;

/**
 * Stand-in for the maker's MTAiInterface AI engine SDK: a segmentation mask of the frame.
 */
public class MTSegmentResult {
    public int width;
    public int height;
    /** One byte per pixel, 255 inside the segment. */
    public byte[] mask;
}
