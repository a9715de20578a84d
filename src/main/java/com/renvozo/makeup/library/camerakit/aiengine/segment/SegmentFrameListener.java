/*
 * Contract for camera-host nodes that SegmentDetector finds by type: computeOptions contributes
 * flags to each frame, and onSegmentResult receives a result that may be null.
 */
package com.renvozo.makeup.library.camerakit.aiengine.segment;

import com.renvozo.library.camera.listener.CameraNode;
import com.renvozo.mtlab.MTAiInterface.MTSegmentModule.MTSegmentResult;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;

public interface SegmentFrameListener extends CameraNode {

    void onSegmentResult(MTAiEngineFrame frame, MTSegmentResult result);

    long computeOptions(MTAiEngineFrame frame);
}
