/*
 * Contract for camera-host nodes that FaceDetector finds by type: computeOptions adds flags to
 * each frame's request, and onFaceResult receives a result that may be null.
 */
package com.renvozo.makeup.library.camerakit.aiengine.face;

import com.renvozo.library.camera.listener.CameraNode;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;

public interface FaceFrameListener extends CameraNode {
    void onFaceResult(MTAiEngineFrame frame, MTFaceResult result);

    long computeOptions(MTAiEngineFrame frame);
}
