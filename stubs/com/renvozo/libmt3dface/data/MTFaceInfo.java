/* Stand-in for the maker's libmt3dface face reconstruction library; no native code runs here. */
package com.renvozo.libmt3dface.data;

/**
 * Stand-in for the maker's libmt3dface: one face handed to the 3D reconstruction.
 */
public class MTFaceInfo {
    public float[] Face2DPoints;
    public int FaceID;
    public int FaceWidth;
    public int FaceHeight;
}
