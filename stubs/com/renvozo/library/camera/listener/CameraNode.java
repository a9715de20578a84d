// Stand-in for the maker's camera SDK: the base of every listener and component added to a camera.
package com.renvozo.library.camera.listener;

/**
 * Anything a camera is built with. {@link #a(NodeHost)} hands it the camera's node host when the
 * camera is built.
 */
public interface CameraNode {
    void a(NodeHost host);
}
