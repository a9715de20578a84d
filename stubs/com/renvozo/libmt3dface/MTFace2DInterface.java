/* Stand-in for the maker's libmt3dface face reconstruction library; no native code runs here. */
package com.renvozo.libmt3dface;

import android.content.Context;

import com.renvozo.libmt3dface.data.MTFace2DMesh;

/**
 * Stand-in for the maker's libmt3dface 2D face reconstruction. No native mesh is built: the
 * returned mesh counts the given points as vertices and holds no native buffers (handles 0).
 */
public class MTFace2DInterface {

    public enum Reconstruct2DMode {
        MT_FACE_25D_V1,
        MT_FACE_25D_V2,
        MT_FACE_2D_BACKGROUND,
        MT_FACE_2D_MUITIBACKGROUND
    }

    public MTFace2DInterface(Context context) {
    }

    public MTFace2DMesh a(float[] facePoints, int width, int height, float[] reconstructParam, int reconstructOption,
                          Reconstruct2DMode mode) {
        MTFace2DMesh mesh = new MTFace2DMesh();
        mesh.nVertex = facePoints == null ? 0 : facePoints.length / 2;
        mesh.nTriangle = Math.max(0, mesh.nVertex - 2);
        return mesh;
    }

    /** Native handle of the standard texture coordinates for the mode; 0 here. */
    public long a(Reconstruct2DMode mode) {
        return 0L;
    }
}
