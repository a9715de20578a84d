/*
 * Contract the provider drives for its nodes: init once per session, shouldRun each frame to vote
 * for a detect run, onDetected with the result (possibly null), and release at session end.
 */
package com.renvozo.makeup.library.camerakit.aiengine;

import com.renvozo.library.camera.listener.CameraNode;
import com.renvozo.library.renderarch.arch.egl.EngineThread;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;

public interface AiEngineLifecycle extends CameraNode {

    void init(AiEngineDetectProvider provider, EngineThread renderContext);

    void onDetected(MTAiEngineFrame frame, MTAiEngineResult result);

    boolean shouldRun(MTAiEngineFrame frame, MTAiEngineEnableOption option);

    void release();
}
