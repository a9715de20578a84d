/*
 * Adapts the camera status callbacks into four overridable hook methods: opened, closed, paused
 * and state changed. Each interface callback captures its arguments in a lambda and hands the
 * matching hook to one TaskRunner instead of calling it inline. The error callback has no hook and
 * does nothing.
 */
package com.renvozo.makeup.library.camerakit.callback;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.listener.CameraStatusListener;
import com.renvozo.library.camera.listener.NodeHost;
import com.renvozo.makeup.library.camerakit.util.TaskRunner;

/**
 * Simple implementation of camera status change listener
 */
@SuppressWarnings({"unused"})
public class CameraLifecycleListener implements CameraStatusListener {

    // One runner per listener instance, and every one of the four hooks is reached only through
    // it.
    private TaskRunner worker = new TaskRunner();

    public void onCameraStateChanged(MTCamera camera, MTCamera.PictureData state) {

    }

    public void onCameraOpened(MTCamera camera) {

    }

    public void onCameraClosed(MTCamera camera) {

    }

    public void onCameraPaused(MTCamera camera) {

    }


    // The lambda captures both arguments, so the hook receives exactly the camera and state passed
    // to this callback.
    @Override
    public void a(MTCamera camera, MTCamera.PictureData cameraState) {
        worker.execute(() -> onCameraStateChanged(camera, cameraState));
    }

    @Override
    public void a(MTCamera camera) {
        worker.execute(() -> onCameraOpened(camera));

    }

    @Override
    public void b(MTCamera camera) {
        worker.execute(() -> onCameraClosed(camera));
    }

    @Override
    public void c(MTCamera camera) {
        worker.execute(() -> onCameraPaused(camera));
    }

    // Camera errors are dropped here, since there is no hook to forward them to.
    @Override
    public void a(NodeHost cameraError) {
    }


}
