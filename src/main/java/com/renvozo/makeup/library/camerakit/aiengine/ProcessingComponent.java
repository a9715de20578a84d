/*
 * Track-stage contract: while isActive is true, the provider calls onGlCreated and onGlDestroyed
 * from its GL thread listener, and shouldProcess then onResult on each frame.
 */
package com.renvozo.makeup.library.camerakit.aiengine;

import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;

public interface ProcessingComponent extends AiEngineComponent {

    boolean isActive();

    void onGlCreated();

    boolean shouldProcess(MTAiEngineFrame frame, MTAiEngineEnableOption option);

    void onResult(MTAiEngineFrame frame, MTAiEngineResult result);

    void onGlDestroyed();
}
