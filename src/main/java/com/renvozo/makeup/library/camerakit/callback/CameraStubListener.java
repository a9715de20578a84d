package com.renvozo.makeup.library.camerakit.callback;

import com.renvozo.library.camera.c.a.w;
import com.renvozo.library.camera.c.g;

/**
 * Every callback of w does nothing. Subclass and override only what is needed.
 */
public class CameraStubListener implements w {

    @Override
    public void c() {

    }

    @Override
    public void d() {

    }

    @Override
    public void a(g cameraError) {

    }

    @Override
    public void a(com.renvozo.library.renderarch.arch.data.a.d renderResult) {

    }

}
