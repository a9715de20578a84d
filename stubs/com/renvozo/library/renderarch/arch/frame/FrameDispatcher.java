// Stand-in for the maker's render SDK: hands each frame the camera input produced to its listeners.
package com.renvozo.library.renderarch.arch.frame;

import com.renvozo.library.renderarch.arch.TextureFrame;

import java.util.concurrent.CopyOnWriteArrayList;

public class FrameDispatcher {
    /** What the frame is drawn for. */
    public enum Target {
        PREVIEW, RECORD
    }

    public interface Listener {
        /**
         * @param index     the renderer the frame comes out of (0 = the first)
         * @param timestamp the frame's time in milliseconds since the input started
         */
        void onFrameAvailable(TextureFrame frame, int index, Target target, int width, int height, int timestamp);
    }

    private final CopyOnWriteArrayList<Listener> mListeners = new CopyOnWriteArrayList<>();

    public void addListener(Listener listener) {
        if (listener != null) {
            mListeners.addIfAbsent(listener);
        }
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    public boolean hasListeners() {
        return !mListeners.isEmpty();
    }

    public void dispatch(TextureFrame frame, int index, Target target, int timestamp) {
        for (Listener l : mListeners) {
            l.onFrameAvailable(frame, index, target, frame.getWidth(), frame.getHeight(), timestamp);
        }
    }
}
