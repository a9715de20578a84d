/* Stand-in for the maker's libmt3dface face reconstruction library; no native code runs here. */
package com.renvozo.libmt3dface;

import android.content.Context;
import android.content.res.AssetManager;

import com.renvozo.libmt3dface.data.MTFace3DReconstructData;
import com.renvozo.libmt3dface.data.MTFaceInfo;

/**
 * Stand-in for the maker's libmt3dface 3D face reconstruction. There is no native model here:
 * loading reports failure, no face is reconstructed (null) and every native handle is 0.
 */
public class MTFace3DInterface {

    private MTFaceInfo[] mFaces = new MTFaceInfo[0];

    public MTFace3DInterface(Context context) {
    }

    public boolean a(AssetManager assetManager) {
        return false;
    }

    public void a(MTFaceInfo[] faces, int viewportWidth, int viewportHeight, boolean mirror) {
        mFaces = faces == null ? new MTFaceInfo[0] : faces;
    }

    public MTFace3DReconstructData a(int faceId, int reconstructType, int videoFormat, long cameraParamHandle,
                                     boolean withLips, boolean exportTexture) {
        return null;
    }

    public long c() {
        return 0L;
    }

    public long a(int reconstructType) {
        return 0L;
    }

    public long a(int width, float fovy, int rotate) {
        return 0L;
    }

    public int getFaceCount() {
        return mFaces.length;
    }
}
