// Stand-in for the maker's camera SDK: a node that provides a camera feature (render input, recorder ...).
package com.renvozo.library.camera.listener;

public interface CameraComponent extends CameraNode {
}
