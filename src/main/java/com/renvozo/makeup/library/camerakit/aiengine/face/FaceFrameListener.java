package com.renvozo.makeup.library.camerakit.aiengine.face;

import com.renvozo.library.camera.listener.CameraNode;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;

/**
 * Bits from computeOptions are ORed into the frame's face options.
 */
public interface FaceFrameListener extends CameraNode {
    void onFaceResult(MTAiEngineFrame arg0, MTFaceResult arg1);

    long computeOptions(MTAiEngineFrame arg0);
}
