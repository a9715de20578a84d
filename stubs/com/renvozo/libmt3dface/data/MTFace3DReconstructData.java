/* Stand-in for the maker's libmt3dface face reconstruction library; no native code runs here. */
package com.renvozo.libmt3dface.data;

/**
 * Stand-in for the maker's libmt3dface: a reconstructed 3D face (native buffer handles).
 */
public class MTFace3DReconstructData {
    public MTMesh3D Mesh3D = new MTMesh3D();
    public MTPosture Posture = new MTPosture();

    public static class MTMesh3D {
        public long ptrReconstructVertexs;
        public long ptrTextureCoordinates;
        public long ptrTriangleIndex;
        public long ptrVertexNormals;
        public int nVertex;
        public int nTriangle;
    }

    public static class MTPosture {
        public long ptrMatToNDC;
        public long ptrCameraParam;
    }
}
