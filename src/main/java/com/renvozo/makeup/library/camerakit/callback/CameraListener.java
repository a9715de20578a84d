/*
 * Turns camera state callbacks into six public hook methods that a subclass can override. Each
 * forwarding callback captures its arguments in a lambda, or uses a method reference when there
 * are none, and submits it to a single TaskRunner. Hooks are reached only through that runner and
 * never directly from a callback.
 */
package com.renvozo.makeup.library.camerakit.callback;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.listener.CameraStateListener;
import com.renvozo.library.camera.listener.NodeHost;
import com.renvozo.makeup.library.camerakit.util.TaskRunner;

/**
 * Callbacks that feed a public hook (processMessage, onDisplayAreaChanged, onCameraReady,
 * handleCaptureStateChange, handleCaptureResult, handleCameraConfig) hand the call to the worker rather than calling the
 * hook inline. All other callbacks do nothing.
 */
@SuppressWarnings({"unused"})
public class CameraListener implements CameraStateListener {

    // Shared by all six forwarding callbacks of this instance.
    private TaskRunner worker = new TaskRunner();

    @Override
    public void b(String exception) {

    }

    @Override
    public void a(NodeHost cameraError) {

    }

    // The string reaches processMessage unchanged.
    @Override
    public void a(String fileNameAndAbsolutePath) {

        worker.execute(() -> processMessage(fileNameAndAbsolutePath))
        ;
    }

    // Empty hook that receives the string from a(String).
    public void processMessage(String message) {

    }

    // Takes no arguments, so a method reference is enough to reach onDisplayAreaChanged.
    @Override
    public void n() {
        worker.execute(this::onDisplayAreaChanged);
    }

    public void onDisplayAreaChanged() {

    }

    @Override
    public void h() {

    }

    @Override
    public void o() {

    }

    @Override
    public void i() {

    }

    @Override
    public void j() {
        worker.execute(this::onCameraReady);
    }

    public void onCameraReady() {

    }

    // The old and new states keep their order when passed to handleCaptureStateChange.
    @Override
    public void a(MTCamera.CameraState oldPushData, MTCamera.CameraState newPushData) {
        worker.execute(() -> handleCaptureStateChange(oldPushData, newPushData));
    }

    public void handleCaptureStateChange(MTCamera.CameraState oldPushData, MTCamera.CameraState newPushData) {

    }

    @Override
    public void k() {

    }

    @Override
    public void p() {

    }

    // The single-state overload goes to handleCaptureResult, not handleCaptureStateChange, even
    // though both take CameraState.
    @Override
    public void a(MTCamera.CameraState pushData) {
        worker.execute(() -> handleCaptureResult(pushData));
    }

    public void handleCaptureResult(MTCamera.CameraState pushData) {

    }

    // Only the two-argument config callback below reaches handleCameraConfig, and this
    // one-argument form is ignored.
    @Override
    public void a(MTCamera.CameraInfo cameraConfig) {

    }

    @Override
    public void a(MTCamera camera, MTCamera.CameraInfo cameraConfig) {
        worker.execute(() -> handleCameraConfig(camera, cameraConfig));
    }

    public void handleCameraConfig(MTCamera camera, MTCamera.CameraInfo cameraConfig) {

    }

    @Override
    public void l() {

    }

    @Override
    public void m() {

    }
}
