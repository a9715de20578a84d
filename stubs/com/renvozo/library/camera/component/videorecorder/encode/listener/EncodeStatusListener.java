// Stand-in for the maker's camera SDK: status messages of the encode receiver.
package com.renvozo.library.camera.component.videorecorder.encode.listener;

public interface EncodeStatusListener {
    void onStatus(String status);
}
