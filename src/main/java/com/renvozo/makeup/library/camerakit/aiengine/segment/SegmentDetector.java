/*
 * Drives real-time segmentation on the track engine as a processing component, collecting option
 * flags from added listeners and from camera nodes that implement SegmentFrameListener.
 * shouldProcess writes the merged flags into the frame's segment option itself. It registers the
 * module lazily: only once some audience asks for segmentation, or when a registration already
 * exists. onGlCreated registers eagerly only if setEnabled(true) came first. onGlDestroyed
 * unregisters the module and zeroes the stored option.
 */
package com.renvozo.makeup.library.camerakit.aiengine.segment;

import com.renvozo.library.camera.listener.CameraNode;
import com.renvozo.library.camera.util.Logger;
import com.renvozo.makeup.library.camerakit.aiengine.AiEngineBase;
import com.renvozo.makeup.library.camerakit.aiengine.EngineConsumer;
import com.renvozo.makeup.library.camerakit.aiengine.ProcessingComponent;
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult;
import com.renvozo.mtlab.MTAiInterface.MTSegmentModule.MTSegmentOption;
import com.renvozo.mtlab.MTAiInterface.MTSegmentModule.MTSegmentResult;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineFrame;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 实时分割检测组件
 *
 */

public class SegmentDetector extends AiEngineBase implements ProcessingComponent {

    private AtomicBoolean registered = new AtomicBoolean();
    private List<SegmentListener> listeners;
    private MTSegmentOption detectorOption = new MTSegmentOption();
    /**
     * Read only by onGlCreated. shouldProcess does not check it.
     */
    private boolean enabled;
    private volatile long options;

    public SegmentDetector(int detectMode, long options) {
        this.detectorOption.mode = detectMode;
        this.options = options;
    }

    /**
     * Passes the consumer every camera-host node that implements SegmentFrameListener, and returns
     * quietly when the list is null.
     */
    private void notifyListeners(EngineConsumer<SegmentFrameListener> consumer) {
        ArrayList<CameraNode> list = getCameraHost().a();
        if (list == null) {
            return;
        }
        for (CameraNode listener : list) {
            if (listener instanceof SegmentFrameListener) {
                consumer.accept((SegmentFrameListener) listener);
            }
        }
    }

    @Override
    public boolean isActive() {
        return true;
    }

    /**
     * Uses the same change check as the other detectors: it skips work when there is no track
     * engine or when the options are unchanged, and otherwise posts registration to the render
     * context.
     */
    private void registerDetector() {
        if (getTrackEngine() == null) {
            return;
        }
        if (this.options == this.detectorOption.option) {
            return;
        }
        this.registered.set(false);
        this.detectorOption.option = this.options;
        // Each new registration clears isFstFrameInit on the option object handed to
        // registerModule.
        this.detectorOption.isFstFrameInit = false;
        getRenderContext().post(new Runnable() {
            @Override
            public void run() {
                getTrackEngine().registerModule(detectorOption.detectorType(), detectorOption);
                Logger.debug("AiEngineSegmentDetector", "register module");
                registered.set(true);
            }
        });
    }

    @Override
    public void onGlCreated() {
        if (!this.enabled) {
            return;
        }
        registerDetector();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The segment result is null when the engine result is null. Added listeners hear about it
     * before camera nodes.
     */
    @Override
    public void onResult(final MTAiEngineFrame frame, MTAiEngineResult result) {
        final MTSegmentResult segmentResult = result == null ? null : result.segmentResult;
        if (this.listeners != null) {
            for (SegmentDetector.SegmentListener listener : this.listeners) {
                listener.onSegmentResult(frame, segmentResult);
            }
        }

        notifyListeners(new EngineConsumer<SegmentFrameListener>() {
            @Override
            public void accept(SegmentFrameListener listener) {
                listener.onSegmentResult(frame, segmentResult);
            }
        });
    }

    @Override
    public boolean shouldProcess(final MTAiEngineFrame frame, MTAiEngineEnableOption enableOption) {
        boolean shouldRun = true;

        // A one-element array is used because the anonymous consumer can only capture effectively
        // final locals.
        final long[] optionFlags = {0};
        if (listeners != null) {
            for (SegmentListener listener : listeners) {
                optionFlags[0] |= listener.getOptionFlags(frame);
            }
        }
        notifyListeners(new EngineConsumer<SegmentFrameListener>() {
            @Override
            public void accept(SegmentFrameListener listener) {
                optionFlags[0] |= listener.computeOptions(frame);
            }
        });
        if (optionFlags[0] == 0) {
            shouldRun = false;
        }

        // With no requested flags and no existing registration, the module stays unregistered.
        // Example: flags 0x2 on the first frame post a registration and return false. Once that
        // has run, a later frame sets the option to 0x2 and returns true.
        if (registered.get() || shouldRun) {
            registerDetector();
        }

        // Until registration completes, the frame's segment option is forced to 0. Once
        // registered, the merged flags replace the old value rather than being ORed into it.
        if (registered.get()) {
            enableOption.segmentOption.option = optionFlags[0];
            return shouldRun;
        } else {
            enableOption.segmentOption.option = 0;
            return false;
        }
    }

    @Override
    public void onGlDestroyed() {
        // Zeroing the option lets the next registerDetector call register the module again.
        getTrackEngine().unregisterModule(this.detectorOption.detectorType());
        this.detectorOption.option = 0;
        this.registered.set(false);
        Logger.debug("AiEngineSegmentDetector", "unregister module");
    }

    public interface SegmentListener {

        long getOptionFlags(MTAiEngineFrame frame);

        void onSegmentResult(MTAiEngineFrame frame, MTSegmentResult result);
    }
}
