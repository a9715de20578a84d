/* Stand-in for the maker's libmt3dface face reconstruction library; no native code runs here. */
package com.renvozo.libmt3dface.data;

/**
 * Stand-in for the maker's libmt3dface: a 2D face mesh (native buffer handles and counts).
 */
public class MTFace2DMesh {
    public long ptrVertexs;
    public long ptrTextureCoordinates;
    public long ptrTriangleIndex;
    public int nVertex;
    public int nTriangle;
}
