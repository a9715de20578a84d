// Stand-in for the maker's camera SDK: camera, configuration and state callbacks of the node pipeline.
package com.renvozo.library.camera.nodes.observer;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.nodes.observer.core.NodesObserver;

public interface CameraConfigObserver extends NodesObserver {
    void setCamera(MTCamera camera, MTCamera.CameraInfo cameraConfig);

    void onCameraConfigChanged(MTCamera.CameraInfo config);

    void onCameraStateChanged(MTCamera.CameraState state);

    void onCameraStateSwitched(MTCamera.CameraState oldState, MTCamera.CameraState newState);

    void onCameraEvent(MTCamera.CameraEvent event);

    /** Device orientation in degrees (0, 90, 180, 270). */
    void setOrientation(int orientation);
}
