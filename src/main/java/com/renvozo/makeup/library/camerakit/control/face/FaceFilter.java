/*
 * Per-face test; returning true stops that face from requesting skin data.
 */
package com.renvozo.makeup.library.camerakit.control.face;

import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFace;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

public interface FaceFilter {

    boolean accept(MTFaceResult result, MTFace face);
}
