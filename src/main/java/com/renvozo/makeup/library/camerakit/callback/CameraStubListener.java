/*
 * Implements every render callback with an empty body, including the error and render-result
 * callbacks, so registering it makes each render event a no-op.
 */
package com.renvozo.makeup.library.camerakit.callback;

import com.renvozo.library.camera.listener.RenderListener;
import com.renvozo.library.camera.listener.NodeHost;

public class CameraStubListener implements RenderListener {

    @Override
    public void c() {

    }

    @Override
    public void d() {

    }

    @Override
    public void a(NodeHost cameraError) {

    }

    @Override
    public void a(com.renvozo.library.renderarch.arch.data.RenderResult renderResult) {

    }

}
