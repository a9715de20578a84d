/*
 * Runs skin detection on the AI engine and reports results to listeners added with addListener and
 * to camera-host nodes that implement SkinFrameListener. The module is registered through a task
 * posted to the render context only when the requested options differ from those last registered.
 * shouldRun turns frames away until that task has run. After that it ORs every listener's flags
 * into the frame's skin option and runs only if some bit is set. release unregisters the module
 * and zeroes the stored option, so the next registration goes ahead.
 */
package com.renvozo.makeup.library.camerakit.aiengine.skin;

import com.renvozo.library.camera.listener.CameraNode;
import com.renvozo.library.camera.util.Logger;
import com.renvozo.library.renderarch.arch.egl.EngineThread;
import com.renvozo.makeup.library.camerakit.aiengine.AiEngineBase;
import com.renvozo.makeup.library.camerakit.aiengine.AiEngineDetectProvider;
import com.renvozo.makeup.library.camerakit.aiengine.EngineConsumer;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MTSkinModule.MTSkinOption;
import com.renvozo.mtlab.MTAiInterface.MTSkinModule.MTSkinResult;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 美肤检测组件
 *
 */

public class SkinDetector extends AiEngineBase {

    private List<SkinResultListener> listeners;
    /**
     * Becomes true only inside the posted registration task, and is cleared whenever new options
     * are about to be registered.
     */
    private AtomicBoolean registered = new AtomicBoolean();
    /**
     * Holds the options last handed to registerModule, and serves as the comparison point for
     * detecting a change.
     */
    private MTSkinOption detectorOption = new MTSkinOption();
    private volatile long options;

    public SkinDetector(long option) {
        this.options = option;
    }

    private void notifyListeners(EngineConsumer<SkinFrameListener> consumer) {
        ArrayList<CameraNode> list = getCameraHost().a();
        if (list == null) {
            return;
        }
        for (CameraNode listener : list) {
            if (listener instanceof SkinFrameListener) {
                consumer.accept((SkinFrameListener) listener);
            }
        }
    }

    /**
     * Skips the work when there is no engine or the options are unchanged. Otherwise it marks the
     * detector unregistered before posting, so frames are refused until the engine has the new
     * options.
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
                Logger.debug("AiEngineSkinDetector", "register module");
                registered.set(true);
            }
        });
    }

    public void setOptions(long options) {
        this.options = options;
        registerDetector();
    }

    public void addListener(SkinResultListener listener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList<>();
        }
        this.listeners.add(listener);
    }

    @Override
    public void init(AiEngineDetectProvider provider, EngineThread engine) {
        super.init(provider, engine);
        registerDetector();
    }

    /**
     * The skin result is null when the engine result is null. It goes to the added listeners
     * first, then to the matching camera nodes.
     */
    @Override
    public void onDetected(final MTAiEngineFrame frame, MTAiEngineResult result) {
        super.onDetected(frame, result);
        final MTSkinResult skinResult = result == null ? null : result.skinResult;
        if (this.listeners != null) {
            for (SkinResultListener listener : this.listeners) {
                listener.onSkinResult(frame, skinResult);
            }
        }

        notifyListeners(new EngineConsumer<SkinFrameListener>() {
            @Override
            public void accept(SkinFrameListener listener) {
                listener.onSkinResult(frame, skinResult);
            }
        });
    }

    /**
     * Each listener's bits are ORed onto the existing skin option, so flags already set are kept.
     * Example: listener flags 0x1 and 0x4 give 0x5, and the detector runs.
     */
    @Override
    public boolean shouldRun(final MTAiEngineFrame engineFrame, final MTAiEngineEnableOption enableOption) {
        super.shouldRun(engineFrame, enableOption);
        registerDetector();
        if (!registered.get()) {
            return false;
        }
        final MTSkinOption skinOption = enableOption.skinOption;
        if (listeners != null) {
            for (SkinResultListener listener : listeners) {
                skinOption.option |= listener.getOptionFlags(engineFrame);
            }
        }
        notifyListeners(new EngineConsumer<SkinFrameListener>() {
            @Override
            public void accept(SkinFrameListener listener) {
                skinOption.option |= listener.computeOptions(engineFrame);
            }
        });
        return skinOption.option != 0;
    }

    /**
     * Merges the bits with the current options: 0x2 plus 0x8 gives 0xA. Registration happens again
     * only if the value changed.
     */
    public void addOptions(long option) {
        setOptions(option | getOptions());
    }

    public long getOptions() {
        return this.options;
    }

    /**
     * After the option is reset to 0, any non-zero options will differ and trigger a new
     * registration.
     */
    @Override
    public void release() {
        super.release();
        getEngine().unregisterModule(detectorOption.detectorType());
        this.registered.set(false);
        this.detectorOption.option = 0;
        Logger.debug("AiEngineSkinDetector", "unregister module");
    }

    public interface SkinResultListener {
        long getOptionFlags(MTAiEngineFrame frame);

        void onSkinResult(MTAiEngineFrame frame, MTSkinResult result);
    }
}
