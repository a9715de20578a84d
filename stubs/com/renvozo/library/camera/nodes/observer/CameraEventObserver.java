// Stand-in for the maker's camera SDK: state and error events of the node pipeline.
package com.renvozo.library.camera.nodes.observer;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.nodes.observer.core.NodesObserver;

public interface CameraEventObserver extends NodesObserver {
    void onCameraStateEvent(MTCamera.StateEvent event);

    void onCameraErrorEvent(MTCamera.ErrorEvent event);
}
