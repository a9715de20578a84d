/* Stand-in for the maker's MTAiInterface AI engine SDK; no native code runs here. */
package com.renvozo.mtlab.MTAiInterface.MTFaceModule;

/**
 * Stand-in for the maker's MTAiInterface AI engine SDK: faces found in one frame.
 */
public class MTFaceResult {
    public MTFace[] faces;
    public MTSize size = new MTSize();
    public int orientation = 1;
    public boolean normalize;

    /** Frame size the face coordinates refer to. */
    public static class MTSize {
        public int width;
        public int height;

        public MTSize() {
        }

        public MTSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
