/*
 * Exposes a native segment muxer through JNI: the Java side only loads libraries and forwards
 * calls. Stream setup from an array of SegmentMuxerConfig, per-packet writes carrying pts, dts,
 * duration, flags and a stream index, and close all run in native code.
 */
package com.renvozo.media.encoder;

import android.os.Build;
import android.util.Log;

import java.nio.ByteBuffer;

public final class SegmentMuxer {

    private final static String TAG = SegmentMuxer.class.getSimpleName();

    /**
     * No Java code assigns this field, so only the native methods read or write it.
     */
    private long mNativeContext;

    protected boolean enabled = false;
    private SegmentMuxerConfig[] configs = null;

    static {
        // On arm64-v8a the c++_shared runtime is tried first, with gnustl_shared as the fallback;
        // other ABIs load gnustl_shared directly.
        if ("arm64-v8a".equals(Build.CPU_ABI)) {
            try {
                System.loadLibrary("c++_shared");
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                System.loadLibrary("gnustl_shared");
            }
        } else {
            System.loadLibrary("gnustl_shared");
        }
        try {
            System.loadLibrary("ffmpeg");
            System.loadLibrary("aicodec");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "System.loadLibrary aicodec failed");
            e.printStackTrace();
        }

        native_init();
    }




    public SegmentMuxer() {
        // Binds this instance to native state with a transformer value of zero.
        native_setup(0);
    }


    private static native void native_init();

    private native void native_setup(long transformer);

    private native void native_finalize();


    public native int  initMuxer(SegmentMuxerConfig[] configs, int flag);



    public native int  writePacket(ByteBuffer buffer, int bufferSize, long pts, long dts, long duration, int flags, int index);

    public native void close();

    public static native int getNativeVideoCodecID(int type);

}
