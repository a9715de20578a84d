// Stand-in for the maker's camera SDK (camera2 helpers): waits for the JPEG of a capture on the
// camera thread and hands it on.
package com.renvozo.library.camera.basecamera.v2.capture;

import android.os.Handler;

public class PictureProcessor {
    public interface Callback {
        void onJpegData(byte[] jpeg);
    }

    private final Handler mHandler;
    private final Callback mCallback;

    public PictureProcessor(Handler handler, PictureImageReader reader, Callback callback) {
        mHandler = handler;
        mCallback = callback;
        reader.setListener(new PictureImageReader.Listener() {
            @Override
            public void onJpeg(final byte[] jpeg) {
                deliver(jpeg);
            }
        });
    }

    private void deliver(final byte[] jpeg) {
        if (mHandler == null) {
            mCallback.onJpegData(jpeg);
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallback.onJpegData(jpeg);
            }
        });
    }
}
