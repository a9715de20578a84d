/*
 * StateCamera wraps a BaseCamera and keeps its own string state machine, registering itself as the
 * base camera's state, focus, error and action listener so that the base camera's callbacks move
 * the state forward. Open, close, start and stop preview, release, preview-buffer toggles and
 * base-camera swaps become CameraAction objects posted to the camera handler. There ActionExecutor
 * runs the queue head once its isEnabled check passes against the current state, or drops it after
 * its timeout. Parameter, surface and capture calls check the state synchronously instead, and the
 * remaining calls pass straight through to the base camera.
 */
package com.renvozo.library.camera.basecamera;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.data.CameraData;
import com.renvozo.library.camera.util.CameraLogger;

import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Wraps a base camera and tracks its state, queueing camera actions until the state allows them.
 */
public class StateCamera implements BaseCamera, BaseCamera.ActionListener, BaseCamera.StateListener, BaseCamera.FocusListener, BaseCamera.ErrorListener {
    /**
     * Holds one of the STATE_ constants and starts at IDLE; every check compares with equals, so
     * only these exact strings are meaningful.
     */
    private volatile AtomicReference<String> state = new AtomicReference<>(STATE_IDLE);
    private static final String STATE_IDLE = "IDLE";
    private static final String STATE_OPENING = "OPENING";
    private static final String STATE_OPENED = "OPENED";
    private static final String STATE_FOCUSING = "FOCUSING";
    private static final String STATE_CLOSING = "CLOSING";
    private static final String STATE_STARTING_PREVIEW = "STARTING_PREVIEW";
    private static final String STATE_STOPPING_PREVIEW = "STOPPING_PREVIEW";
    private static final String STATE_PREPARED = "PREPARED";
    private static final String STATE_PREVIEWING = "PREVIEWING";
    private static final String STATE_CAPTURING = "CAPTURING";
    /**
     * FIFO of pending lifecycle actions, appended only from runnables running on the camera
     * handler and consumed by ActionExecutor there. A head that is not yet enabled blocks every
     * action behind it until it becomes enabled or times out.
     */
    private ArrayDeque<CameraAction> actionQueue = new ArrayDeque<>();
    private ActionExecutor executor = new ActionExecutor();

    private BaseCamera baseCamera;

    /**
     * bindBaseCamera dereferences the argument immediately, so a null base camera fails here.
     */
    public StateCamera(BaseCamera baseCamera) {
        bindBaseCamera(baseCamera);
    }

    @Override
    public void addParamListener(BaseCamera.ParamListener listener) {
        baseCamera.addParamListener(listener);
    }

    @Override
    public boolean removeParamListener(BaseCamera.ParamListener listener) {
        return baseCamera.removeParamListener(listener);
    }

    @Override
    public int getDisplayOrientation() {
        return baseCamera.getDisplayOrientation();
    }

    @Override
    public void setExposureValue(int value) {
        baseCamera.setExposureValue(value);
    }

    @Override
    public void setZoomValue(int value) {
        baseCamera.setZoomValue(value);
    }

    @Override
    public void setFaceDetectionListener(MTCamera.FaceDetectionListener faceDetectionListener) {
    }

    @Override
    public void setOnDrawFacesListener(MTCamera.OnDrawFacesListener onDrawFacesListener) {
    }

    @Override
    public synchronized void addStateListener(BaseCamera.StateListener stateListener) {
        this.baseCamera.addStateListener(stateListener);
    }


    /**
     * When the base camera has no handler the runnable is silently dropped, not run inline.
     */
    protected void postToHandler(Runnable runnable) {
        Handler handler = getCameraHandler();
        if (handler != null) {
            handler.post(runnable);
        }
    }

    @Override
    public Handler getCameraHandler() {
        return baseCamera.getCameraHandler();
    }

    @Override
    public void tryOpenPreviewCallbackWithBuffer() {
        // Queued rather than run directly, so it waits for PREVIEWING or FOCUSING; with the
        // default timeout it is discarded if preview has not become active about one second after
        // the call.
        postAction(new CameraAction() {
            @Override
            public boolean isEnabled() {
                return checkPreviewActiveSync();
            }

            @Override
            public void execute() {
                baseCamera.tryOpenPreviewCallbackWithBuffer();
            }
        });
    }

    @Override
    public void tryClosePreviewCallbackWithBuffer() {
        postAction(new CameraAction() {
            @Override
            public boolean isEnabled() {
                return checkPreviewActive();
            }

            @Override
            public void execute() {
                baseCamera.tryClosePreviewCallbackWithBuffer();
            }

            // Reporting a timeout unconditionally means that if preview is not active when the
            // executor first checks this action, it is removed at once instead of waiting in the
            // queue.
            @Override
            public boolean isTimedOut() {
                return true;
            }

            @Override
            public String toString() {
                return "tryClosePreviewCallbackWithBuffer";
            }
        });
    }

    private synchronized boolean checkPreviewActiveSync() {
        return isPreviewActive();
    }

    private synchronized boolean checkPreviewActive() {
        return isPreviewActive();
    }

    @Override
    public void addFrameListener(BaseCamera.FrameListener frameListener) {
        baseCamera.addFrameListener(frameListener);
    }

    @Override
    public void setFocusAndMeteringAreas(final int x, final int y, final Rect area, final int weight, final int velocity, final boolean callFocusAreas, final boolean callMeterAreas) {
        // Not queued: the state is checked once when the runnable reaches the handler, and if the
        // camera is neither previewing nor focusing the request is discarded without retry.
        postToHandler(new Runnable() {
            @Override
            public void run() {
                if (isPreviewingOrFocusing()) {
                    baseCamera.setFocusAndMeteringAreas(x, y, area, weight, velocity, callFocusAreas, callMeterAreas);
                }
            }
        });
    }

    @Override
    public synchronized void addFocusListener(BaseCamera.FocusListener listener) {
        this.baseCamera.addFocusListener(listener);
    }

    @Override
    public synchronized void onShutter() {
    }

    /**
     * Focus callbacks only toggle between FOCUSING and PREVIEWING; a cancel arriving in any other
     * state, such as CAPTURING, leaves the state untouched.
     */
    @Override
    public synchronized void onAutoFocusCanceled() {
        if (STATE_FOCUSING.equals(state.get())) {
            changeState(STATE_PREVIEWING);
        }
    }

    @Override
    public synchronized void onCaptureFinished() {
        // Unconditional, so a capture always returns the state machine to PREVIEWING regardless of
        // the state it had reached meanwhile.
        changeState(STATE_PREVIEWING);
    }

    @Override
    public synchronized void onAutoFocusStart() {
        // Autofocus can only start from PREVIEWING; a start reported during capture does not
        // overwrite CAPTURING.
        if (STATE_PREVIEWING.equals(state.get())) {
            changeState(STATE_FOCUSING);
        }
    }

    @Override
    public synchronized void onAutoFocusFailed() {
        if (STATE_FOCUSING.equals(state.get())) {
            changeState(STATE_PREVIEWING);
        }
    }

    @Override
    public synchronized void onAutoFocusSuccess() {
        if (STATE_FOCUSING.equals(state.get())) {
            changeState(STATE_PREVIEWING);
        }
    }

    @Override
    public synchronized void onPictureTaken() {
    }

    @Override
    public synchronized void addErrorListener(BaseCamera.ErrorListener errorListener) {
        baseCamera.addErrorListener(errorListener);
    }

    @Override
    public void onStart() {
        if (baseCamera != null) {
            baseCamera.onStart();
        }
    }

    @Override
    public void onStop() {
        if (baseCamera != null) {
            baseCamera.onStop();
        }
    }

    @Override
    public void onResume() {
        if (baseCamera != null) {
            baseCamera.onResume();
        }
    }

    @Override
    public void onPause() {
        if (baseCamera != null) {
            baseCamera.onPause();
        }
    }

    /**
     * True only in the transitional states, those between a base-camera request and its completion
     * callback.
     */
    public synchronized boolean isBusy() {
        return isInState(
                STATE_OPENING,
                STATE_STARTING_PREVIEW,
                STATE_STOPPING_PREVIEW,
                STATE_CAPTURING,
                STATE_CLOSING);
    }

    /**
     * Returns on the first matching candidate and false when called with no arguments; the state
     * is re-read for each candidate.
     */
    public boolean isInState(String... states) {
        for (String state : states) {
            if (this.state.get().equals(state)) {
                return true;
            }
        }

        return false;
    }

    /**
     * With no arguments this returns true, because no candidate can match.
     */
    public boolean isNotInState(String... states) {
        for (String state : states) {
            if (state.equals(this.state.get())) {
                return false;
            }
        }

        return true;
    }

    public synchronized boolean isPreviewingOrFocusing() {
        return isInState(STATE_PREVIEWING, STATE_FOCUSING);
    }

    /**
     * Allows closing from OPENED onwards, including PREPARED, PREVIEWING, CAPTURING and the
     * preview transitions, but not while nothing is open or a previous open or close is still in
     * flight.
     */
    public synchronized boolean canCloseCamera() {
        return isNotInState(STATE_IDLE, STATE_OPENING, STATE_CLOSING);
    }

    public synchronized boolean isPreviewActive() {
        return isInState(STATE_PREVIEWING, STATE_FOCUSING);
    }

    public synchronized boolean isPrepared() {
        return isInState(STATE_PREPARED);
    }

    public synchronized boolean canStopPreview() {
        return isPreviewActive();
    }

    public synchronized boolean canCapture() {
        return isPreviewActive();
    }

    public synchronized boolean canSetSurface() {
        return isNotInState(STATE_IDLE, STATE_OPENING, STATE_CLOSING);
    }

    public synchronized boolean canAdjustParameter() {
        return isInState(STATE_OPENED, STATE_STARTING_PREVIEW, STATE_PREVIEWING, STATE_CAPTURING, STATE_FOCUSING, STATE_STOPPING_PREVIEW);
    }

    /**
     * Unlike isBusy, this includes CAPTURING, so a capture already in progress still counts as
     * ready.
     */
    public synchronized boolean isReadyForCapture() {
        return isInState(STATE_OPENED, STATE_PREPARED, STATE_PREVIEWING, STATE_FOCUSING, STATE_CAPTURING);
    }

    public synchronized boolean isOpenedOrPrepared() {
        return isInState(STATE_OPENED, STATE_PREPARED) || isPreviewActive();
    }

    /**
     * Returns true only when the state is neither IDLE nor OPENING.
     */
    public synchronized boolean isIdleOrOpening() {
        return isNotInState(STATE_IDLE, STATE_OPENING);
    }

    public String getState() {
        return state.get();
    }

    /**
     * Passing null to removeCallbacksAndMessages removes every pending message on the handler.
     * That includes not-yet-queued postAction runnables and the executor's own repost, so clearing
     * running afterwards lets the next postAction start the executor again. The camera state
     * itself is left unchanged.
     */
    public synchronized void reset() {
        actionQueue.clear();
        getCameraHandler().removeCallbacksAndMessages(null);
        executor.running.set(false);
    }

    @Override
    public void backToOpened() {
        // Only PREPARED can step back to OPENED; in any other state the call just logs and changes
        // nothing.
        if (isInState(STATE_PREPARED)) {
            changeState(STATE_OPENED);
        } else if (CameraLogger.isEnabled()) {
            CameraLogger.error("StateCamera", "try to back to opened,but current state is " + state.get());
        }
    }

    @Override
    public synchronized void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        // Surfaces are accepted from OPENED onwards. Clearing the surface while PREPARED drops the
        // state back to OPENED, so a queued startPreview, which needs PREPARED, waits until
        // onPrepared fires again.
        if (canSetSurface()) {
            baseCamera.setSurfaceHolder(surfaceHolder);
            if (surfaceHolder == null && isInState(STATE_PREPARED)) {
                changeState(STATE_OPENED);
            }
        }
    }

    @Override
    public synchronized void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        if (canSetSurface()) {
            baseCamera.setSurfaceTexture(surfaceTexture);
            if (surfaceTexture == null && isInState(STATE_PREPARED)) {
                changeState(STATE_OPENED);
            }
        }
    }

    @Override
    public synchronized void openCamera(final String cameraId, final long timeoutMS) {
        // Always enabled, so an open runs as soon as it reaches the queue head, whatever the
        // current state.
        postAction(new CameraAction() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public void execute() {
                // The state becomes OPENING before the base call, so an open-success or
                // open-failed callback delivered during that call overwrites OPENING instead of
                // being overwritten by it.
                changeState(STATE_OPENING);

                baseCamera.openCamera(cameraId, timeoutMS);
            }

            @Override
            public String toString() {
                return "Open Camera";
            }
        });
    }

    @Override
    public synchronized void closeCamera() {
        // A close queued while OPENING stays at the queue head until onCameraOpenSuccess sets
        // OPENED, or is dropped after about one second.
        postAction(new CameraAction() {
            @Override
            public boolean isEnabled() {
                return canCloseCamera();
            }

            @Override
            public void execute() {
                if (CameraLogger.isEnabled()) {
                    CameraLogger.debug("StateCamera", "Execute close camera action.");
                }

                changeState(STATE_CLOSING);

                baseCamera.closeCamera();
            }

            @Override
            public String toString() {
                return "Close Camera";
            }
        });
    }

    @Override
    public void startPreview() {
        // Waits for PREPARED, which is set by the base camera's onPrepared callback; a surface
        // must therefore have been set first.
        postAction(new CameraAction() {
            @Override
            public boolean isEnabled() {
                return isPrepared();
            }

            @Override
            public void execute() {
                if (CameraLogger.isEnabled()) {
                    CameraLogger.debug("StateCamera", "Execute start preview action.");
                }

                // STARTING_PREVIEW is set before the base call; onPreviewStarted then moves to
                // PREVIEWING, or a START_PREVIEW_ERROR rolls back to PREPARED.
                changeState(STATE_STARTING_PREVIEW);
                baseCamera.startPreview();
            }

            @Override
            public String toString() {
                return "Start Preview";
            }
        });
    }

    @Override
    public synchronized void stopPreview() {
        postAction(new CameraAction() {
            @Override
            public boolean isEnabled() {
                return canStopPreview();
            }

            @Override
            public void execute() {
                if (CameraLogger.isEnabled()) {
                    CameraLogger.debug("StateCamera", "Execute stop preview action.");
                }

                // STOPPING_PREVIEW is only entered from an active preview, and onPreviewStopped
                // promotes to PREPARED only from STOPPING_PREVIEW, keeping those two steps paired.
                if (isPreviewActive()) {
                    changeState(STATE_STOPPING_PREVIEW);
                }

                baseCamera.stopPreview();
            }

            @Override
            public String toString() {
                return "Stop Preview";
            }
        });
    }

    @Override
    public synchronized void release() {
        // Always enabled and sets no state, so release runs at the queue head regardless of
        // whether the camera was closed.
        postAction(new CameraAction() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public void execute() {
                baseCamera.release();
            }

            @Override
            public String toString() {
                return "Release Camera";
            }
        });
    }

    @Override
    public synchronized void setDisplayOrientation(int orientation) {
        if (canAdjustParameter()) {
            baseCamera.setDisplayOrientation(orientation);
        }
    }

    @Override
    public synchronized void takePicture(final int orientation, final boolean isFromAuto, final boolean isCaptureFromTouch) {
        // Not queued: when preview is inactive the request is ignored silently. CAPTURING is set
        // before the base call so that onCaptureFinished can return the state to PREVIEWING.
        if (canCapture()) {
            changeState(STATE_CAPTURING);
            baseCamera.takePicture(orientation, isFromAuto, isCaptureFromTouch);
        }
    }

    @Override
    public synchronized void onPrepared(BaseCamera camera) {
        // Sets PREPARED from whatever state is current, which is what makes a queued startPreview
        // enabled.
        changeState(STATE_PREPARED);
    }


    @Override
    public synchronized void beforeStopPreview(BaseCamera pushData) {
    }

    @Override
    public synchronized void onPreviewStopped(BaseCamera camera) {
        if (STATE_STOPPING_PREVIEW.equals(state.get())) {
            changeState(STATE_PREPARED);
        }
    }

    @Override
    public synchronized void beforeStartPreview(BaseCamera camera) {
    }

    @Override
    public synchronized void onPreviewStarted(BaseCamera camera) {
        changeState(STATE_PREVIEWING);
    }

    @Override
    public synchronized void onCameraClosed(BaseCamera camera) {
        changeState(STATE_IDLE);
    }

    @Override
    public synchronized void handleCameraError(MTCamera.CameraError cameraError) {
    }

    @Override
    public synchronized void onCameraError(String errorType) {
        // A failed start rolls STARTING_PREVIEW back to PREPARED so startPreview can be queued
        // again. A failed stop restores PREVIEWING so stopPreview remains possible. Other error
        // types leave the state unchanged.
        switch (errorType) {
            case "START_PREVIEW_ERROR":
                changeState(STATE_PREPARED);
                break;
            case "STOP_PREVIEW_ERROR":
                changeState(STATE_PREVIEWING);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCameraWarning(String errorType) {
    }

    @Override
    public void onCameraInfo(String errorType) {
    }

    @Override
    public synchronized void onCameraOpenSuccess(BaseCamera camera, MTCamera.CameraParam cameraParam) {
        changeState(STATE_OPENED);
    }

    @Override
    public synchronized void onCameraOpenFailed(BaseCamera camera, String cameraId) {
        // Returning to IDLE re-enables a queued changeBaseCamera, which needs IDLE.
        changeState(STATE_IDLE);
    }

    public synchronized void changeBaseCamera(final BaseCamera baseCamera, final Runnable action) {
        // Waits for IDLE, reached after onCameraClosed or a failed open; the swap and the
        // follow-up runnable therefore run on the handler thread after the previous camera has
        // closed.
        postAction(new CameraAction() {
            @Override
            public boolean isEnabled() {
                return isInState(STATE_IDLE);
            }

            @Override
            public void execute() {
                if (CameraLogger.isEnabled()) {
                    CameraLogger.debug("StateCamera", "Execute change baseCamera action.");
                }

                // Rebinding registers this object's listeners on the new base camera; later
                // forwarded calls and the camera handler come from it.
                bindBaseCamera(baseCamera);

                if (action != null) {
                    action.run();
                }
            }

            @Override
            public String toString() {
                return "Change BaseCamera";
            }
        });
    }

    /**
     * No transition is validated here; callers must check the current state themselves before
     * moving.
     */
    private void changeState(String nextState) {
        if (CameraLogger.isEnabled()) {
            CameraLogger.debug("StateCamera", "Camera state change from " + this.state.get() + " to " + nextState);
        }

        state.set(nextState);
    }

    /**
     * The queue append happens on the handler thread, not the caller's. If an executor run is
     * already active, the new action is picked up by its next repost; otherwise the executor is
     * started synchronously inside this runnable. With no handler the action is lost.
     */
    private void postAction(final CameraAction action) {
        Handler handler = getCameraHandler();
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (CameraLogger.isEnabled()) {
                        CameraLogger.debug("StateCamera", "addCameraAction :" + action.toString() + "  curr state:" + state);
                    }
                    actionQueue.add(action);
                    if (!executor.running.get()) {
                        executor.running.set(true);
                        executor.run();
                    }
                }
            });
        }
    }

    @Override
    public synchronized void addActionListener(BaseCamera.ActionListener listener) {
        baseCamera.addActionListener(listener);
    }

    /**
     * The casts pick the interface this object is registered as for each listener type, so every
     * base-camera callback reaches this wrapper.
     */
    private void bindBaseCamera(BaseCamera baseCamera) {
        this.baseCamera = baseCamera;
        this.baseCamera.addStateListener((BaseCamera.StateListener) this);
        this.baseCamera.addFocusListener((BaseCamera.FocusListener) this);
        this.baseCamera.addErrorListener((BaseCamera.ErrorListener) this);
        this.baseCamera.addActionListener((ActionListener) this);
    }

    /**
     * A queued camera operation; it runs once {@link #isEnabled()} allows it and is dropped after one second.
     */
    private abstract static class CameraAction {
        /**
         * Checked by the executor each time this action is at the queue head; execute runs only
         * after a true result.
         */
        public abstract boolean isEnabled();

        public abstract void execute();

        private long createdAt;

        public CameraAction() {
            // The timestamp is taken on the caller's thread, so time spent waiting for the handler
            // post counts towards the one-second limit. Example: created at t=0, first found
            // disabled at t=1200 ms, it is treated as timed out and dropped.
            this.createdAt = System.currentTimeMillis();
        }

        public boolean isTimedOut() {
            return System.currentTimeMillis() - createdAt > 1000L;
        }
    }

    @Override
    public synchronized boolean isBackFacing() {
        return baseCamera.isBackFacing();
    }

    @Override
    public synchronized boolean isFlashSupported() {
        return baseCamera.isFlashSupported();
    }

    @Override
    public synchronized boolean isZoomSupported() {
        return baseCamera.isZoomSupported();
    }

    @Override
    public synchronized boolean isFrontFacing() {
        return baseCamera.isFrontFacing();
    }

    @Override
    public synchronized boolean isFocusSupported() {
        return baseCamera.isFocusSupported();
    }

    @Override
    public synchronized String getFlashMode() {
        return baseCamera.getFlashMode();
    }

    @Override
    public synchronized String getFocusMode() {
        return baseCamera.getFocusMode();
    }

    @Override
    public MTCamera.PreviewSize getPreviewSize() {
        return baseCamera.getPreviewSize();
    }

    @Override
    public CameraData getCameraData() {
        return baseCamera.getCameraData();
    }

    /**
     * Runs the head of the action queue on the camera handler and reposts itself while actions remain.
     */
    private class ActionExecutor implements Runnable {
        /**
         * True from the first run after an enqueue until postNextOrStop finds the queue empty.
         */
        private volatile AtomicBoolean running = new AtomicBoolean(false);

        @Override
        public void run() {
            // Handles only the queue head on each run and then reposts itself, so base-camera
            // callbacks queued on the same handler run between attempts. Example: closeCamera
            // queued while OPENING is kept on the first run; onCameraOpenSuccess then sets OPENED,
            // and the next run executes the close.
            boolean isEnabled = false;
            CameraAction action = null;
            try {
                long timeStart = System.currentTimeMillis();
                action = actionQueue.peek();
                if (action != null) {
                    isEnabled = action.isEnabled();
                    if (CameraLogger.isEnabled()) {
                        if (isEnabled) {
                            CameraLogger.debug("StateCamera", "check camera action:" + action.toString() + " enabled is " + isEnabled);
                        }
                    }
                    if (isEnabled) {
                        action.execute();

                        // execute may have emptied the queue, for example through reset in a
                        // changeBaseCamera follow-up, and removeFirst on an empty ArrayDeque
                        // throws NoSuchElementException, hence the containment check.
                        if (actionQueue.contains(action)) {
                            actionQueue.removeFirst();
                        }
                    } else if (action.isTimedOut()) {
                        if (CameraLogger.isEnabled()) {
                            CameraLogger.warn("StateCamera", "Action[" + action + "] timeout.");
                        }

                        // The expired head is discarded without running, and the next run moves on
                        // to the following action.
                        if (actionQueue.contains(action)) {
                            actionQueue.removeFirst();
                        }
                    }
                }

                // Reposting instead of looping keeps the handler responsive while a disabled head
                // waits for its state.
                postNextOrStop();
                if (CameraLogger.isEnabled()) {
                    if (isEnabled) {
                        CameraLogger.debug("StateCamera", "run ActionExecutor action name:" + action + " cost time:" + (System.currentTimeMillis() - timeStart));
                    }
                }
            } catch (Exception e) {
                if (CameraLogger.isEnabled()) {
                    CameraLogger.debugWithThrowable("StateCamera", " camera action error:", e);
                }
                // A failed action is dropped so the actions queued after it still run.
                if (action != null && actionQueue.peek() == action) {
                    actionQueue.removeFirst();
                }
                // Continuing after the failure keeps running accurate, so the executor neither
                // stalls with a true flag nor keeps spinning on an empty queue.
                postNextOrStop();
            }

        }

        /**
         * Reposts while actions remain. Otherwise it clears running so the next postAction
         * restarts the executor; with no handler the flag is cleared even though actions stay
         * queued.
         */
        private void postNextOrStop() {
            Handler handler = getCameraHandler();
            if (handler != null && !actionQueue.isEmpty()) {
                handler.post(this);
            } else {
                running.set(false);
            }
        }
    }
}
