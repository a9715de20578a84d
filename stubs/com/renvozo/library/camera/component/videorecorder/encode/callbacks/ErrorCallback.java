// Stand-in for the maker's camera SDK: error callback of the texture encoder.
package com.renvozo.library.camera.component.videorecorder.encode.callbacks;

public interface ErrorCallback {
    void onError(String error);
}
