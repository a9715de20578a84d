/*
 * Builds and drives a chain of EGL engine threads, ordered primary, render, then the optional
 * record and resource engines. setEnabled fills the queue, registers one EngineQueueItem per
 * engine and starts the threads. addListener then prepares the primary engine, whose EglCore is
 * dispatched to every later engine, and a counter shared across threads fires the caller's onReady
 * once the last of them reports back. release asks the last engine to drop its EglCore; each
 * engine's stop releases the one before it, until the primary meets the caller at a two-party
 * barrier. stop quits the threads in reverse order and empties the queue.
 */
package com.renvozo.library.renderarch.arch.egl;

import android.os.Handler;

import com.renvozo.library.camera.core.CameraDevice;
import com.renvozo.library.camera.core.feature.StopAwareFeature;
import com.renvozo.library.camera.core.feature.base.Feature;
import com.renvozo.library.camera.util.Logger;
import com.renvozo.library.renderarch.arch.egl.api.EglEngine;
import com.renvozo.library.renderarch.arch.monitor.RenderMonitor;
import com.renvozo.library.renderarch.gles.EglCore;
import com.renvozo.library.renderarch.gles.EglConfig;
import com.renvozo.library.renderarch.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

/**
 * Queue of EGL engines (primary, render, optional record and resource).
 * The primary engine's EGL context is handed to the following engines,
 * and on stop each engine releases the one before it.
 */
public class EglEngineQueueImpl extends RenderEngine {

    private static final String TAG = "MTEngineQueueImpl";

    /**
     * Last camera passed to setCamera; initEngine reads it to find StopAwareFeatures, and
     * updateState clears it.
     */
    private CameraDevice cameraDevice;
    /**
     * Set only when setCamera gets a camera whose isActive is true; a later inactive camera leaves
     * the old value in place until updateState.
     */
    private CameraDevice activeCameraDevice;

    /**
     * Position in this list is the index each EngineQueueItem uses: 0 is the primary engine, 1 the
     * render engine.
     */
    private final List<EglThread> engineQueue = new ArrayList<>();
    /**
     * Parallel to engineQueue, so stop can unregister queueItems.get(i) from engine i.
     */
    private final List<EngineQueueItem> queueItems = new ArrayList<>();
    /**
     * Volatile because addListener writes it on the caller's thread while the last sub engine
     * reads and clears it on its own thread.
     */
    private volatile Listener prepareCallback;
    private long prepareStartTime;

    private boolean resourceEnabled = true;
    private boolean recordEnabled = true;

    private final List<EglThread.Callback> listeners = new ArrayList<>();
    private EglThread.Callback prepareListener;

    /**
     * Two parties: the thread blocked in release and the primary engine's thread once its render
     * stops or pauses.
     */
    private final CyclicBarrier stopBarrier = new CyclicBarrier(2);

    private boolean eglCoreReleased;
    private boolean eglThreadReleased;
    /**
     * Sub engines still to report after the primary dispatched its EglCore; read and written only
     * under countLock.
     */
    private int pendingPrepareCount = 0;
    private final Object countLock = new Object();

    private final PrimaryEglEngine primaryEngine = new PrimaryEglEngine();
    private final RenderEglEngine renderEngine = new RenderEglEngine();
    private final RecordEglEngine recordEngine = new RecordEglEngine();
    private final ResourceEglEngine resourceEngine = new ResourceEglEngine();


    /**
     * Per-engine listener that knows its own position in the shared list, so it can reach the
     * first and the previous engine.
     */
    private class EngineQueueItem implements HandlerListener {

        private List<EglThread> engines;
        private int engineIndex;

        public EngineQueueItem(List<EglThread> engines, int index) {
            engineIndex = index;
            this.engines = engines;
        }

        @Override
        public void onCreate() {

        }

        @Override
        public void onHandlerReady(Handler handler) {

        }

        @Override
        public void onEglCoreChanged(EglCore eglCore) {
            // Handled the same way as onPrepare: index 0 dispatches the core, any other index
            // counts down.
            prepareEngine(eglCore);
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void onThreadQuit() {
        }

        @Override
        public void onRenderStart() {
            EglThread eglThread = getCurrentEngine();
            // Every engine, the primary included, is attached to the primary engine's handler and
            // EGL surface.
            eglThread.attachSharedThread(getFirstEngine().getHandler(), getFirstEngine().getEglSurface());
            // index 1 is the render engine
            if (engineIndex == 1) {
                EglThread.Callback listener = prepareListener;
                if (listener != null) {
                    listener.onCallback();
                }
                // Iterated under the same lock that addCallback and removeCallback take, so the
                // list cannot change during the loop.
                synchronized (listeners) {
                    int listenerSize = listeners.size();
                    for (int i = 0; i < listenerSize; i++) {
                        listeners.get(i).onCallback();
                    }
                }
            }
        }

        @Override
        public void onPrepare() {
            prepareEngine(getCurrentEngine().getEglSurface());
        }

        private void prepareEngine(EglCore eglCore) {
            EglThread toThread;
            if (engineIndex == 0) {
                prepareStartTime = TimeUtil.now();
                int totalEngineSize = engines.size();
                synchronized (countLock) {
                    // Example: with four engines the count starts at 3, and the third sub engine
                    // to report brings it to 0 and fires onReady.
                    pendingPrepareCount = totalEngineSize - 1;
                }
                // Starts at 1 so the primary does not dispatch to itself.
                for (int i = 1; i < totalEngineSize; i++) {
                    toThread = engines.get(i);
                    toThread.dispatchEglCore(eglCore);
                }
            } else {
                boolean end;
                synchronized (countLock) {
                    pendingPrepareCount--;
                    end = pendingPrepareCount <= 0;
                    if (Logger.isEnabled()) {
                        Logger.info(TAG, "sub engine prepare wait count:" + pendingPrepareCount + " curr:" +
                                Thread.currentThread().getName());
                    }
                }
                if (end) {
                    if (Logger.isEnabled()) {
                        long cost = TimeUtil.now() - prepareStartTime;
                        Logger.info(TAG, "sub engine prepare cost time:" + TimeUtil.formatDuration(cost));
                    }
                    Listener callback = prepareCallback;
                    if (callback != null) {
                        callback.onReady();
                    }
                    // Cleared so one addListener call yields at most one onReady.
                    prepareCallback = null;
                }
            }
        }


        private EglThread getFirstEngine() {
            if (engines.size() <= 0) {
                return null;
            }
            return engines.get(0);
        }

        private EglThread getPreviousEngine() {
            int previousIndex = engineIndex - 1;
            // The primary engine has no predecessor, which sends it to the barrier in
            // awaitEngineStop.
            if (previousIndex < 0) {
                return null;
            }
            return engines.get(previousIndex);
        }

        private EglThread getCurrentEngine() {
            return engines.get(engineIndex);
        }

        @Override
        public void onRenderStop() {
            // Stop and pause take the same path.
            awaitEngineStop();
        }

        @Override
        public void onPause() {
            awaitEngineStop();
        }

        private void awaitEngineStop() {
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "engine egl stopped:" + Thread.currentThread().getName());
            }

            // Example with four engines: the resource engine's stop releases record, record's
            // releases render, render's releases primary, and primary waits at the barrier.
            EglThread releaseEngine = getPreviousEngine();

            if (releaseEngine != null) {
                releaseEngine.releaseEglCore();
            } else {
                try {
                    stopBarrier.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Restores the interrupt flag that catching the exception cleared.
                    Thread.currentThread().interrupt();
                } catch (BrokenBarrierException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    protected EglEngineQueueImpl() {

    }

    @Override
    public void release() {
        // Lets each StopAwareFeature of the current camera run beforeStop before any EglCore is
        // released.
        initEngine();
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "[LifeCycle]releaseEglCore start");
        }
        // Reset so that a barrier broken in an earlier cycle can be used again.
        stopBarrier.reset();
        int totalEngineSize = engineQueue.size();
        // Release starts from the last engine so the chain walks back toward the primary;
        // setEnabled must have run, since an empty queue gives index -1.
        EglThread releaseEngine = engineQueue.get(totalEngineSize - 1);
        releaseEngine.releaseEglCore();
        try {
            // Blocks this thread until the primary engine reaches the barrier at the end of the
            // chain.
            stopBarrier.await();
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "[LifeCycle]releaseEglCore end stop preview step(1/4)");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        } catch (BrokenBarrierException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setCamera(CameraDevice camera) {
        cameraDevice = camera;
        if (camera != null && camera.isActive()) {
            activeCameraDevice = camera;
        }
        if (camera == null) {
            // A null camera counts as the EglCore half of the release; updateState runs only once
            // the thread half is also marked.
            markReleased(true, false);
        }
    }

    @Override
    public void addCallback(EglThread.Callback callback) {
        synchronized (listeners) {
            // Duplicates are ignored, so each callback runs once per render start.
            if (listeners.contains(callback)) {
                return;
            }
            listeners.add(callback);
        }
    }

    /**
     * Stores the callback, then prepares the primary engine with no shared context. onReady
     * arrives later from the last sub engine to finish. Needs setEnabled first, since it reads
     * index 0.
     */
    @Override
    public void addListener(Listener listener) {
        prepareCallback = listener;
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "[LifeCycle]prepareEglCore start");
        }
        engineQueue.get(0).prepareEglCore((EglConfig) null);
    }

    @Override
    public void setMonitor(RenderMonitor monitor) {
        renderEngine.setMonitor(monitor);
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "[LifeCycle]prepareEglThread start");
        }
        // A second call while engines exist is ignored; stop clears the queue so it can be built
        // again.
        if (!engineQueue.isEmpty()) {
            Logger.info(TAG, "eglEngineQueue is not empty!");
            return;
        }
        // The argument decides, through isRendering, whether the resource engine joins the queue.
        this.resourceEnabled = enabled;
        engineQueue.add(primaryEngine);
        engineQueue.add(renderEngine);
        // isAlive reads recordEnabled, which starts true.
        boolean alive = isAlive();
        if (alive) {
            engineQueue.add(recordEngine);
        }
        boolean rendering = isRendering();
        if (rendering) {
            engineQueue.add(resourceEngine);
        }
        int totalEngineSize = engineQueue.size();
        for (int i = 0; i < totalEngineSize; i++) {
            EngineQueueItem queueItem = new EngineQueueItem(engineQueue, i);
            queueItems.add(queueItem);
            // Every listener is registered before any thread starts, so no engine runs without its
            // queue item.
            engineQueue.get(i).addListener(queueItem, true);
        }
        for (int i = 0; i < totalEngineSize; i++) {
            engineQueue.get(i).startThread();
        }
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "[LifeCycle]prepareEglThread end");
        }
    }

    /**
     * Synchronized so the two flags are set and checked together; once both are true, updateState
     * resets them along with the camera references.
     */
    protected synchronized void markReleased(boolean eglCoreRelease, boolean eglThreadRelease) {
        if (eglCoreRelease) {
            eglCoreReleased = true;
        }
        if (eglThreadRelease) {
            eglThreadReleased = true;
        }

        if (eglCoreReleased && eglThreadReleased) {
            updateState();
        }
    }


    @Override
    public void stop() {
        int totalEngineSize = engineQueue.size();
        // Walks from the last engine back to the primary, the same direction as the release chain.
        for (int i = totalEngineSize - 1; i >= 0; i--) {
            engineQueue.get(i).quitThread();
            engineQueue.get(i).clearCallback(queueItems.get(i));
        }
        // Clearing both lists lets setEnabled build the queue again.
        queueItems.clear();
        engineQueue.clear();
    }

    @Override
    public void removeCallback(EglThread.Callback callback) {
        synchronized (listeners) {
            listeners.remove(callback);
        }
    }

    @Override
    protected void enableRendering(boolean rendering) {
        eglCoreReleased = rendering;
    }

    @Override
    public EglEngine getSharedThread() {
        // Returned even when setEnabled left the resource engine out of the queue.
        return resourceEngine;
    }

    @Override
    public EglEngine getBackgroundThread() {
        return renderEngine;
    }

    @Override
    protected void initEngine() {
        CameraDevice camera = cameraDevice;
        // Does nothing until a camera has been set.
        if (camera == null) {
            return;
        }
        ArrayList<Feature> features = camera.getFeatures();
        for (int i = 0; i < features.size(); i++) {
            if (features.get(i) instanceof StopAwareFeature) {
                StopAwareFeature service = (StopAwareFeature) features.get(i);
                service.beforeStop();
            }
        }
    }

    @Override
    public EglEngine getThread() {
        return primaryEngine;
    }

    @Override
    protected boolean isReady() {
        return eglCoreReleased;
    }

    @Override
    protected void updateState() {
        // Clears both flags so the next release cycle needs both halves marked again.
        cameraDevice = null;
        activeCameraDevice = null;
        eglCoreReleased = false;
        eglThreadReleased = false;
    }

    @Override
    public boolean isRendering() {
        // Holds the last value passed to setEnabled, and is true until then.
        return resourceEnabled;
    }

    @Override
    public EglEngine getActiveThread() {
        return recordEngine;
    }

    @Override
    public boolean isAlive() {
        return recordEnabled;
    }
}
