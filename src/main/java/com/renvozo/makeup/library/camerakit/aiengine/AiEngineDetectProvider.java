/*
 * Runs a two-stage AI pipeline on camera frames. For each frame, a(FrameData, Map) wraps the
 * pixels in an engine frame and polls every AiEngineLifecycle node through shouldRun; it runs the
 * detect engine only if a node opted in. a(Object, ProcessInfo) then hands that result to every
 * node, runs the optional track engine for the active ProcessingComponents with the frame's
 * texture id, and frees the frame's images. a(CameraSession, Bundle) must come first, because it
 * creates the engines and options and calls init on each node. A GL thread listener registers and
 * unregisters the track engine's GPU environment.
 */
package com.renvozo.makeup.library.camerakit.aiengine;

import android.content.Context;
import android.os.Bundle;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.listener.AbsDetector;
import com.renvozo.library.camera.listener.CameraComponent;
import com.renvozo.library.camera.listener.CameraNode;
import com.renvozo.library.camera.listener.CameraSession;
import com.renvozo.library.camera.listener.DetectListener;
import com.renvozo.library.camera.listener.NodeHost;
import com.renvozo.library.camera.util.Logger;
import com.renvozo.library.renderarch.arch.data.frame.FrameData;
import com.renvozo.library.renderarch.arch.data.frame.ProcessInfo;
import com.renvozo.library.renderarch.arch.egl.EngineThread;
import com.renvozo.library.renderarch.arch.egl.ThreadListener;
import com.renvozo.library.renderarch.arch.input.camerainput.CameraInput;
import com.renvozo.library.renderarch.gles.EglCore;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage;

import java.util.ArrayList;
import java.util.Map;

public class AiEngineDetectProvider extends AbsDetector implements DetectListener {

    private MeituAiEngine detectEngine;
    /**
     * Created only when some component is active at session start; otherwise it stays null, which
     * disables the track stage in a(Object, ProcessInfo) and makes GPU registration a no-op.
     */
    private MeituAiEngine trackEngine;
    private MTAiEngineEnableOption detectOption;
    private MTAiEngineEnableOption trackOption;
    private NodeHost componentManager;
    /**
     * Shared by registerGpu and unregisterGpu, so each GPU environment call is made once per state
     * change.
     */
    private boolean gpuRegistered;
    private AiEngineComponent[] components;
    /**
     * Started in the constructor, given to every node as its render context in init, and quit in
     * e(CameraSession).
     */
    private EngineThread registerThread =
            new EngineThread("AiEngineDetectProvider-RegisterThread");

    public AiEngineDetectProvider(AiEngineComponent... components) {
        this.components = components;
        registerThread.createThread();
        registerThread.start();
    }

    /**
     * Chooses which of the frame data's two buffers to wrap based on data.c. On the first path a
     * direct ByteBuffer is passed as is; otherwise its backing array is passed, since a direct
     * buffer has no accessible array.
     */
    private MTAiEngineImage createImage(FrameData data) {
        if (data.c) {
            if (data.b.a.isDirect()) {
                return MTAiEngineImage.createImageFromFormatByteBuffer(data.b.b, data.b.c, data.b.a,
                        1, data.b.f, data.b.d);
            } else {
                return MTAiEngineImage.createImageFromFormatByteArray(data.b.b, data.b.c, data.b.a.array(),
                        1, data.b.f, data.b.d);
            }
        }
        return MTAiEngineImage.createImageFromFormatByteArray(data.a.b, data.a.c, data.a.a,
                4, data.a.f, data.a.d);
    }

    /**
     * Visits, in list order, each node from the host's list that implements AiEngineLifecycle. A
     * null list visits nothing, and the host must already have been set through a(NodeHost).
     */
    private void forEachEngine(EngineConsumer<AiEngineLifecycle> consumer) {
        ArrayList<CameraNode> list = getComponentManager().a();
        if (list == null) {
            return;
        }
        for (CameraNode c : list) {
            if (c instanceof AiEngineLifecycle) {
                consumer.accept((AiEngineLifecycle) c);
            }
        }
    }

    /**
     * A return code of 0 counts as success. After one success, further calls do nothing until
     * unregisterGpu succeeds; a failure leaves the flag false, so the next EGL core change tries
     * again.
     */
    private void registerGpu(MeituAiEngine engine) {
        if (engine == null) {
            return;
        }
        if (!gpuRegistered) {
            if (engine.registerGpuEnvironment() == 0) {
                gpuRegistered = true;
                Logger.debug("AiEngineDetectProvider", "register gpu environment success.");
            } else {
                Logger.debug("AiEngineDetectProvider", "register gpu environment failed.");
            }
        }
    }

    /**
     * Every active component is asked with no early exit, so each one sees the same cleared
     * trackOption. For example, with two active components where only the second returns true, the
     * track engine runs once. Every active component then gets onResult, with null when none asked
     * for tracking.
     */
    private void runComponents(MTAiEngineFrame frame, int frameTextureID) {
        frame.frameTextureID = frameTextureID;
        trackOption.clearOption();
        boolean enabled = false;
        for (AiEngineComponent c : components) {
            if (isActiveComponent(c)) {
                if (((ProcessingComponent) c).shouldProcess(frame, trackOption)) {
                    enabled = true;
                }
            }
        }
        MTAiEngineResult result = null;
        if (enabled) {
            result = trackEngine.run(frame, trackOption, 1);
        }
        for (AiEngineComponent c : components) {
            if (isActiveComponent(c)) {
                ((ProcessingComponent) c).onResult(frame, result);
            }
        }
    }

    private void dispatchResult(final MTAiEngineFrame frame, final MTAiEngineResult result) {
        forEachEngine(new EngineConsumer<AiEngineLifecycle>() {
            @Override
            public void accept(AiEngineLifecycle aiEngineLifecycle) {
                aiEngineLifecycle.onDetected(frame, result);
            }
        });
    }

    /**
     * Components that are not a ProcessingComponent are never active, so they take no part in
     * tracking or in the GL callbacks.
     */
    private boolean isActiveComponent(AiEngineComponent c) {
        return c instanceof ProcessingComponent && ((ProcessingComponent) c).isActive();
    }

    /**
     * A one-element array holds the flag because the anonymous consumer cannot assign a local.
     * There is no early exit, so every node's shouldRun sees the detect option.
     */
    private boolean anyEnabled(final MTAiEngineFrame frame, final MTAiEngineEnableOption option) {
        final boolean[] enabled = new boolean[]{false};
        forEachEngine(new EngineConsumer<AiEngineLifecycle>() {
            @Override
            public void accept(AiEngineLifecycle aiEngineLifecycle) {
                if (aiEngineLifecycle.shouldRun(frame, option)) {
                    enabled[0] = true;
                }
            }
        });
        return enabled[0];
    }

    /**
     * Mirrors registerGpu: a return code of 0 clears the flag, while a failure keeps it set so a
     * later call can retry.
     */
    private void unregisterGpu(MeituAiEngine engine) {
        if (engine == null) {
            return;
        }
        if (gpuRegistered) {
            if (engine.unregisterGpuEnvironment() == 0) {
                gpuRegistered = false;
                Logger.debug("AiEngineDetectProvider", "unregister gpu environment success.");
            } else {
                Logger.debug("AiEngineDetectProvider", "unregister gpu environment failed.");
            }
        }
    }

    public static String getProviderName() {
        return "AiEngineDetectProvider";
    }

    /**
     * Returns null, and builds no frame, for null data or when data.a.a is null. Otherwise it
     * returns an AiResult even when no node opted in and the result is null, because the frame and
     * its image must still reach a(Object, ProcessInfo) to be released there.
     */
    @Override
    public Object a(FrameData data, Map<String, Object> extras) {
        if (data == null) {
            return null;
        }
        if (data.a.a == null) {
            Logger.warn(getProviderName(), "yuvData is null, please check data");
            return null;
        }
        MTAiEngineResult result = null;
        MTAiEngineImage colorImage = createImage(data);

        MTAiEngineFrame frame = new MTAiEngineFrame();
        frame.colorImage = colorImage;
        frame.captureFrame = data.g;
        // The option is reused across frames, so it is cleared before the nodes set what they need
        // for this frame.
        detectOption.clearOption();
        if (anyEnabled(frame, detectOption)) {
            result = detectEngine.run(frame, detectOption, 1);
        }
        return new AiResult(frame, result);
    }

    /**
     * Requires a CameraInput among the host's components and throws if there is none; the first
     * one found is used. The listener ties the track engine's GPU environment and the components'
     * GL callbacks to that input's thread, and then each non-null component is passed to the host.
     */
    @Override
    public void a(MTCamera camera, long aiDetectFrame) {
        super.a(camera, aiDetectFrame);
        CameraInput mgr = null;
        for (CameraComponent c : getComponentManager().d()) {
            if (c instanceof CameraInput) {
                mgr = (CameraInput) c;
                break;
            }
        }
        if (mgr == null) {
            throw new RuntimeException("You must add MTCameraRenderManager component to camera.");
        }
        mgr.addThreadListener(new ThreadListener() {
            @Override
            public void onCreate() {

            }

            // The GPU environment is registered before components get onGlCreated; onDestroy
            // undoes these steps in reverse order.
            @Override
            public void onEglCoreChanged(EglCore eglCore) {
                registerGpu(trackEngine);
                for (AiEngineComponent c : components) {
                    if (isActiveComponent(c)) {
                        ((ProcessingComponent) c).onGlCreated();
                    }
                }
            }

            @Override
            public void onDestroy() {
                for (AiEngineComponent c : components) {
                    if (isActiveComponent(c)) {
                        ((ProcessingComponent) c).onGlDestroyed();
                    }
                }
                unregisterGpu(trackEngine);
            }
        });

        for (AiEngineComponent c : components) {
            if (c != null) {
                getComponentManager().a(c);
            }
        }
    }

    @Override
    public void a(NodeHost componentManager) {
        super.a(componentManager);
        this.componentManager = componentManager;
    }

    @Override
    public void a(CameraSession session) {

    }

    /**
     * Without a context, this returns before any engine is created and before init reaches any
     * node.
     */
    @Override
    public void a(CameraSession session, Bundle bundle) {
        Context context = session.c();
        if (context == null) {
            Logger.error(getProviderName(), "context is null");
            return;
        }
        detectEngine = new MeituAiEngine(context, 1);
        detectOption = new MTAiEngineEnableOption();

        // Creates one shared track engine and option if at least one component is active; the loop
        // stops at the first such component.
        for (AiEngineComponent c : components) {
            if (!isActiveComponent(c)) {
                continue;
            }
            trackEngine = new MeituAiEngine(context, 1);
            trackOption = new MTAiEngineEnableOption();
            break;
        }

        // Each node receives this provider, from which it reads the engines, together with
        // registerThread.
        forEachEngine(new EngineConsumer<AiEngineLifecycle>() {
            @Override
            public void accept(AiEngineLifecycle aiEngineLifecycle) {
                aiEngineLifecycle.init(AiEngineDetectProvider.this, registerThread);
            }
        });
    }

    @Override
    public void a(Object data) {

    }

    /**
     * Expects the AiResult built by a(FrameData, Map); a null object or null frame does nothing.
     * Order matters: the nodes get the detect result first, tracking then reuses the same frame,
     * and only after both steps are the frame's images released and the frame cleared.
     */
    @Override
    public void a(Object data, ProcessInfo info) {
        AiResult aiResult = (AiResult) data;
        MTAiEngineFrame frame = aiResult == null ? null : aiResult.frame;
        MTAiEngineResult result = aiResult == null ? null : aiResult.result;
        if (frame == null) {
            return;
        }
        dispatchResult(frame, result);
        if (trackEngine != null) {
            runComponents(frame, info.getTextureId());
        }
        if (frame.colorImage != null) {
            frame.colorImage.release();
        }
        if (frame.grayImage != null) {
            frame.grayImage.release();
        }
        frame.clearFrame();
    }

    @Override
    public void b(CameraSession session) {

    }

    @Override
    public void b(CameraSession session, Bundle bundle) {

    }

    @Override
    public void c(CameraSession session) {

    }

    @Override
    public void c(CameraSession session, Bundle bundle) {

    }

    @Override
    public void d(CameraSession session) {

    }

    @Override
    public int e() {
        return 2;
    }

    /**
     * Releases every node before quitting registerThread, which the nodes received in init.
     */
    @Override
    @Deprecated
    public void e(CameraSession session) {
        forEachEngine(new EngineConsumer<AiEngineLifecycle>() {
            @Override
            public void accept(AiEngineLifecycle aiEngineLifecycle) {
                aiEngineLifecycle.release();
            }
        });
        registerThread.quit();
    }

    @Override
    public boolean f() {
        return true;
    }

    @Override
    public String g() {
        return getProviderName();
    }

    @Override
    public String h() {
        return getProviderName();
    }

    public NodeHost getComponentManager() {
        return componentManager;
    }

    public MeituAiEngine getDetectEngine() {
        return detectEngine;
    }

    public MeituAiEngine getTrackEngine() {
        return trackEngine;
    }

    /**
     * Pairs a frame with its detect result; the result is null when no node opted in.
     */
    public static class AiResult {

        private MTAiEngineFrame frame;
        private MTAiEngineResult result;

        AiResult(MTAiEngineFrame frame, MTAiEngineResult result) {
            this.frame = frame;
            this.result = result;
        }

        public MTAiEngineResult getResult() {
            return result;
        }
    }
}
