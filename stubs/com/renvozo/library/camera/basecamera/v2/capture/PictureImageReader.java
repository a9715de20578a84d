// Stand-in for the maker's camera SDK (camera2 helpers): the JPEG image reader of a session; it
// hands the bytes of each image that arrives to its listener.
package com.renvozo.library.camera.basecamera.v2.capture;

import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.view.Surface;

import java.nio.ByteBuffer;

public class PictureImageReader {
    public interface Listener {
        void onJpeg(byte[] jpeg);
    }

    private final ImageReader mReader;
    private final Handler mHandler;
    private Listener mListener;

    public PictureImageReader(ImageReader reader, Handler handler) {
        mReader = reader;
        mHandler = handler;
        mReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader r) {
                deliver(r);
            }
        }, mHandler);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    private void deliver(ImageReader reader) {
        Image image = reader.acquireLatestImage();
        if (image == null) {
            return;
        }
        try {
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] jpeg = new byte[buffer.remaining()];
            buffer.get(jpeg);
            Listener listener = mListener;
            if (listener != null) {
                listener.onJpeg(jpeg);
            }
        } finally {
            image.close();
        }
    }

    public Surface getSurface() {
        return mReader.getSurface();
    }

    public void close() {
        mReader.close();
    }
}
