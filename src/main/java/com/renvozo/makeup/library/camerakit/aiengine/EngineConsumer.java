/*
 * Callback the provider uses to visit each lifecycle node.
 */
package com.renvozo.makeup.library.camerakit.aiengine;

import com.renvozo.library.camera.listener.CameraNode;

public interface EngineConsumer<Item extends CameraNode> {

    void accept(Item item);
}
