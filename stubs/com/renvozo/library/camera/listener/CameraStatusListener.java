// Stand-in for the maker's camera SDK: open, capture and pause callbacks.
package com.renvozo.library.camera.listener;

import com.renvozo.library.camera.MTCamera;

public interface CameraStatusListener extends CameraNode {
    /** A picture was taken. */
    void a(MTCamera camera, MTCamera.PictureData pictureData);

    /** The camera opened. */
    void a(MTCamera camera);

    /** Taking a picture failed. */
    void b(MTCamera camera);

    /** The preview paused. */
    void c(MTCamera camera);
}
