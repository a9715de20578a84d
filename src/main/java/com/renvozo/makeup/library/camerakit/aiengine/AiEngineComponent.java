/*
 * Marker type for the nodes an AiEngineDetectProvider is built with; it adds nothing to
 * AiEngineLifecycle.
 */
package com.renvozo.makeup.library.camerakit.aiengine;

public interface AiEngineComponent extends AiEngineLifecycle {

}
