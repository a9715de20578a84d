// Stand-in for the maker's camera SDK: render start/stop callbacks.
package com.renvozo.library.camera.listener;

import com.renvozo.library.renderarch.arch.data.RenderResult;

public interface RenderListener extends CameraNode {
    void c();

    void d();

    void a(RenderResult renderResult);
}
