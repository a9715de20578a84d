// Stand-in for the maker's camera SDK: the base of detectors; keeps the camera and the host.
package com.renvozo.library.camera.listener;

import com.renvozo.library.camera.MTCamera;

public abstract class AbsDetector implements DetectListener {
    private MTCamera mCamera;
    private NodeHost mHost;

    @Override
    public void a(MTCamera camera, long detectFrame) {
        mCamera = camera;
    }

    @Override
    public void a(NodeHost host) {
        mHost = host;
    }

    protected MTCamera getCamera() {
        return mCamera;
    }

    protected NodeHost getHost() {
        return mHost;
    }
}
