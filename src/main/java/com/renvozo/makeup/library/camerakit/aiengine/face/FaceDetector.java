/*
 * Runs real-time face detection on the AI engine and delivers each result to two audiences:
 * listeners added with addListener, and camera-host nodes that implement FaceFrameListener. The
 * engine module is registered on the render context only when the requested option word changes,
 * and shouldRun turns frames away until that posted registration has run. For each frame,
 * shouldRun merges both audiences' flags into the enable option and sets the face cap. onDetected
 * then passes the face result to the added listeners first and the camera nodes second. release
 * unregisters the module and zeroes the stored option, so a later call registers it again.
 */
package com.renvozo.makeup.library.camerakit.aiengine.face;

import com.renvozo.library.camera.listener.CameraNode;
import com.renvozo.library.camera.util.Logger;
import com.renvozo.library.renderarch.arch.egl.EngineThread;
import com.renvozo.makeup.library.camerakit.aiengine.AiEngineBase;
import com.renvozo.makeup.library.camerakit.aiengine.AiEngineDetectProvider;
import com.renvozo.makeup.library.camerakit.aiengine.EngineConsumer;
import com.renvozo.makeup.library.camerakit.util.TaskRunner;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceOption;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 实时人脸检测组件
 *
 */

public class FaceDetector extends AiEngineBase {

    /**
     * False while a registration is pending, and true only after the posted registerModule call
     * has run. shouldRun skips frames while it is false.
     */
    private AtomicBoolean registered = new AtomicBoolean();
    private List<FaceResultListener> listeners;
    /**
     * Holds the options last sent to the engine. registerDetector compares its option field with
     * the requested options to decide whether to register again.
     */
    private MTFaceOption detectorOption = new MTFaceOption();
    private volatile long options;
    private volatile int maxFaces = 5;

    public FaceDetector(int detectMode, long options) {
        this.detectorOption.mode = detectMode;
        this.options = options;
    }

    /**
     * Walks the CameraNode list obtained from the camera host and applies the consumer to each
     * entry that implements FaceFrameListener. A null list means nobody is notified.
     */
    private void notifyListeners(EngineConsumer<FaceFrameListener> consumer) {
        ArrayList<CameraNode> list = getCameraHost().a();
        if (list == null) {
            return;
        }
        for (CameraNode listener : list) {
            if (listener instanceof FaceFrameListener) {
                consumer.accept((FaceFrameListener) listener);
            }
        }
    }

    /**
     * Does nothing when there is no engine or when the requested options already match the
     * registered ones, so calling it on every frame costs only a comparison. Otherwise it clears
     * registered, records the new options, and defers registerModule to the render context.
     */
    private void registerDetector() {
        if (getEngine() == null) {
            return;
        }
        if (this.options == this.detectorOption.option) {
            return;
        }
        this.registered.set(false);
        this.detectorOption.option = this.options;
        getRenderContext().post(new Runnable() {
            @Override
            public void run() {
                getEngine().registerModule(detectorOption.detectorType(), detectorOption);
                Logger.debug("AiEngineFaceDetector", "register module");
                registered.set(true);
            }
        });
    }

    /**
     * Clamps the value to 1..5: 0 becomes 1, 8 becomes 5 and 3 stays 3. The value is applied in
     * the next shouldRun.
     */
    public void setMaxFaces(int maxFaces) {
        if (maxFaces < 1) {
            this.maxFaces = 1;
        } else if (maxFaces > 5) {
            this.maxFaces = 5;
        } else {
            this.maxFaces = maxFaces;
        }
    }

    public void setOptions(long options) {
        this.options = options;
        registerDetector();
    }

    @Override
    public void init(AiEngineDetectProvider provider, EngineThread engineThread) {
        super.init(provider, engineThread);
        registerDetector();
    }

    public void addListener(FaceResultListener listener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList<>();
        }
        this.listeners.add(listener);
    }

    /**
     * The face result is null when the engine gave no result. It is delivered synchronously, to
     * the added listeners before the camera nodes.
     */
    @Override
    public void onDetected(final MTAiEngineFrame frame, MTAiEngineResult result) {
        super.onDetected(frame, result);
        final MTFaceResult faceResult = result == null ? null : result.faceResult;
        if (this.listeners != null) {
            for (FaceResultListener listener : this.listeners) {
                listener.onFaceResult(frame, faceResult);
            }
        }

        notifyListeners(new EngineConsumer<FaceFrameListener>() {
            @Override
            public void accept(FaceFrameListener listener) {
                listener.onFaceResult(frame, faceResult);
            }
        });
    }

    /**
     * Calls registerDetector first, so option changes are picked up frame by frame. Flags are ORed
     * into whatever faceOption.option already holds, so each listener can only add bits. Returns
     * true only when the merged word is non-zero.
     */
    @Override
    public boolean shouldRun(final MTAiEngineFrame engineFrame, MTAiEngineEnableOption enableOption) {
        super.shouldRun(engineFrame, enableOption);
        registerDetector();
        if (!registered.get()) {
            return false;
        }

        final MTFaceOption faceOption = enableOption.faceOption;
        if (this.listeners != null) {
            for (FaceResultListener listener : this.listeners) {
                faceOption.option |= listener.getOptionFlags(engineFrame);
            }
        }
        notifyListeners(new EngineConsumer<FaceFrameListener>() {
            @Override
            public void accept(FaceFrameListener listener) {
                faceOption.option |= listener.computeOptions(engineFrame);
            }
        });

        // If any listener or camera node sets bit 0x80000 in the merged word,
        // faceActionIndependent is also switched on for this frame.
        if ((faceOption.option & 0x80000L) != 0) {
            faceOption.faceActionIndependent = true;
        }
        faceOption.maxFaceNum = this.maxFaces;

        return faceOption.option != 0;
    }

    /**
     * ORs the new bits into the current options: current 0x1 plus 0x4 gives 0x5. Registration
     * happens again only if the word actually changed.
     */
    public void addOptions(long option) {
        setOptions(option | getOptions());
    }

    public long getOptions() {
        return this.options;
    }

    /**
     * Resetting detectorOption.option to 0 makes the next registerDetector see a difference from
     * any non-zero options and register again.
     */
    @Override
    public void release() {
        super.release();
        getEngine().unregisterModule(detectorOption.detectorType());
        registered.set(false);
        detectorOption.option = 0;
        Logger.debug("AiEngineFaceDetector", "unregister module");
    }

    public interface FaceResultListener {
        long getOptionFlags(MTAiEngineFrame frame);

        void onFaceResult(MTAiEngineFrame frame, MTFaceResult result);
    }

    /**
     * Contributes no option flags. Each result is posted to the adapter's own TaskRunner, which
     * then calls handleFaceResult.
     */
    public abstract static class FaceResultAdapter implements FaceResultListener {
        private TaskRunner handler = new TaskRunner();

        @Override
        public long getOptionFlags(MTAiEngineFrame frame) {
            return 0;
        }

        @Override
        public void onFaceResult(final MTAiEngineFrame frame, final MTFaceResult faceResult) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handleFaceResult(frame, faceResult);
                }
            });
        }

        public abstract void handleFaceResult(MTAiEngineFrame frame, MTFaceResult faceResult);
    }
}
