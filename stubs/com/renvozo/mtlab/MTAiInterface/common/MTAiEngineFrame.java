/* Stand-in for the maker's MTAiInterface AI engine SDK; no native code runs here. */
package com.renvozo.mtlab.MTAiInterface.common;

/**
 * Stand-in for the maker's MTAiInterface AI engine SDK: one frame handed to the engine.
 */
public class MTAiEngineFrame {
    public MTAiEngineImage colorImage;
    public MTAiEngineImage grayImage;
    public int frameTextureID;
    public boolean captureFrame;

    public void clearFrame() {
        colorImage = null;
        grayImage = null;
        frameTextureID = 0;
        captureFrame = false;
    }
}
