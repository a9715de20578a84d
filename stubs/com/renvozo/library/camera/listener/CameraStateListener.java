// Stand-in for the maker's camera SDK: camera state and configuration callbacks.
package com.renvozo.library.camera.listener;

import com.renvozo.library.camera.MTCamera;

public interface CameraStateListener extends CameraNode {
    /** An error message from the device. */
    void b(String error);

    /** A picture file was written (path). */
    void a(String fileNameAndAbsolutePath);

    /** The display area of the preview changed. */
    void n();

    void h();

    void o();

    /** The preview started. */
    void i();

    /** The camera is ready to take pictures. */
    void j();

    /** The state moved from the first to the second. */
    void a(MTCamera.CameraState oldState, MTCamera.CameraState newState);

    void k();

    void p();

    /** The state is now the one given. */
    void a(MTCamera.CameraState state);

    /** The configuration of the open camera. */
    void a(MTCamera.CameraInfo cameraInfo);

    /** The camera opened with this configuration. */
    void a(MTCamera camera, MTCamera.CameraInfo cameraInfo);

    void l();

    void m();
}
