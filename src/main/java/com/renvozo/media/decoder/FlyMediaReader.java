/*
 * Java side of a native media reader: loading the class loads the C++ runtime, FFmpeg and the
 * codec library. Each native method takes a long context handle explicitly, and the nested
 * ImageReaderCallBack carries its own handle back to native code whenever an ImageReader image
 * becomes available.
 */
package com.renvozo.media.decoder;

import android.media.ImageReader;
import android.os.Build;
import android.util.Log;

public class FlyMediaReader {
    private static final String logTag = "FlyMediaReader";
    private long nativeContext = 0; // handle passed to the native methods

    /**
     * Forwards image-available events to native code.
     */
    private static class ImageReaderCallBack implements ImageReader.OnImageAvailableListener {

        /**
         * Opaque handle returned unchanged to native code on every event.
         */
        private long mNativeCBContext;

        public ImageReaderCallBack(long nBufContext) {
            mNativeCBContext = nBufContext;
        }

        @Override
        public void onImageAvailable(ImageReader reader) {
            // The reader itself is not passed on; native code identifies the source only through
            // the stored context.
            native_ImageReaderCB(mNativeCBContext);
        }

        private native void native_ImageReaderCB(long nImageCBContext);
    }

    /**
     * load jni .so
     */
    static {
        // On arm64, prefer c++_shared and fall back to gnustl_shared.
        if ("arm64-v8a".equals(Build.CPU_ABI)) {
            // If c++_shared is absent, the loader falls back to gnustl_shared; if that also fails,
            // the error propagates and class initialization fails.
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
            // FFmpeg is loaded before aicodec; a failure here is only logged, so the class still
            // loads and the native methods throw UnsatisfiedLinkError when called.
            System.loadLibrary("ffmpeg");
            System.loadLibrary("aicodec");
        } catch (UnsatisfiedLinkError ex) {
            Log.e(logTag, "System.loadLibrary aicodec failed");
            ex.printStackTrace();
        }
    }
    /**
     * Every native method takes the context handle as an explicit argument instead of reading the
     * nativeContext field.
     */
    private native long native_open(long nativeContext, String decoderName);
    private native boolean native_start(long nativeContext);
    private native boolean native_registerEGLContext(long nativeContext);
    private native void native_stop(long nativeContext);
    private native void native_pause(long nativeContext);
    private native void native_resume(long nativeContext);
    private native long native_getRotation(long nativeContext);
    private native double native_getDuration(long nativeContext);
    private native double native_getVideoDuration(long nativeContext);
    private native double native_getAudioDuration(long nativeContext);
    private native long native_getVideoFrame(long nativeContext, byte[] data, int[] mem_map_ids, int start_id, int[] strides, long[] frame_number_table, boolean[] frame_finishex_table);
    private native void native_close(long nativeContext);
    private native long native_getVideoWidth(long nativeContext);
    private native long native_getVideoHeight(long nativeContext);
    private native long native_getVideoBuffer(long nativeContext);
    private native float native_getFps(long nativeContext);
}
