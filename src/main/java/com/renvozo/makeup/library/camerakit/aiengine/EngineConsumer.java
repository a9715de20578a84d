package com.renvozo.makeup.library.camerakit.aiengine;

/**
 * Callback that the provider uses to visit each matching component in turn.
 */
public interface EngineConsumer<Item extends com.renvozo.library.camera.c.f> {

    void accept(Item item);
}
