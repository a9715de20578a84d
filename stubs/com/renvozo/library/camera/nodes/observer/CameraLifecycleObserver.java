// Stand-in for the maker's camera SDK: the host screen's lifecycle as told to the node pipeline.
package com.renvozo.library.camera.nodes.observer;

import android.os.Bundle;

import com.renvozo.library.camera.core.CameraHost;
import com.renvozo.library.camera.nodes.observer.core.NodesObserver;

public interface CameraLifecycleObserver extends NodesObserver {
    void onHostCreate(CameraHost host, Bundle savedState);

    void onHostStart(CameraHost host);

    void onHostResume(CameraHost host);

    void onHostSaveState(CameraHost host, Bundle outState);

    void onHostStop(CameraHost host);

    void onHostDestroy(CameraHost host);
}
