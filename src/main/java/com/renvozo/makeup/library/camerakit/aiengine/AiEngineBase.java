/*
 * Default AiEngineComponent that keeps what the provider and host hand it. It stores the detect
 * and track engines from the provider given to init, the render context thread, and the host
 * passed to a(NodeHost), and exposes them to subclasses through getters. Its callbacks do nothing
 * and shouldRun returns false, so a subclass that overrides nothing never causes the detect engine
 * to run.
 */
package com.renvozo.makeup.library.camerakit.aiengine;

import com.renvozo.library.camera.listener.NodeHost;
import com.renvozo.library.renderarch.arch.egl.EngineThread;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;

public class AiEngineBase implements AiEngineComponent {

    private MeituAiEngine engine;
    private MeituAiEngine trackEngine;
    private NodeHost cameraHost;
    private EngineThread renderContext;

    protected EngineThread getRenderContext() {
        return renderContext;
    }

    protected MeituAiEngine getEngine() {
        return engine;
    }

    @Override
    public void a(NodeHost componentManager) {
        cameraHost = componentManager;
    }

    @Override
    public void init(AiEngineDetectProvider provider, EngineThread renderContext) {
        engine = provider.getDetectEngine();
        trackEngine = provider.getTrackEngine();
        this.renderContext = renderContext;
    }

    @Override
    public void onDetected(MTAiEngineFrame frame, MTAiEngineResult result) {

    }

    /**
     * Returning false leaves the option untouched and casts no vote for a detect run; subclasses
     * override this to opt in per frame.
     */
    @Override
    public boolean shouldRun(MTAiEngineFrame frame, MTAiEngineEnableOption option) {
        return false;
    }

    protected MeituAiEngine getTrackEngine() {
        return trackEngine;
    }

    @Override
    public void release() {

    }

    public NodeHost getCameraHost() {
        return cameraHost;
    }
}
