/*
 * Contract for camera-host nodes that SkinDetector finds by type: computeOptions adds flags to
 * each frame, and onSkinResult receives a result that may be null.
 */
package com.renvozo.makeup.library.camerakit.aiengine.skin;

import com.renvozo.library.camera.listener.CameraNode;
import com.renvozo.mtlab.MTAiInterface.MTSkinModule.MTSkinResult;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;

public interface SkinFrameListener extends CameraNode {
    void onSkinResult(MTAiEngineFrame frame, MTSkinResult result);

    long computeOptions(MTAiEngineFrame frame);
}
