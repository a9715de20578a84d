/*
 * Wraps an Android MediaCodec video decoder whose output goes through a Surface into an external
 * OES GL texture, and reports results as integer status codes. A caller first calls
 * configure(format), which creates the decoder and counts it against a process-wide per-type
 * limit. It then calls codecOpen(), which builds the texture, SurfaceTexture and Surface, then
 * configures and starts the codec. Decoding loops over dequeueInputBuffer, setInputBuffer,
 * queueInputBuffer, dequeueOutputBuffer and releaeOutputBuffer; rendering waits for
 * onFrameAvailable on a helper thread before latching the frame. codecClose() frees the codec, the
 * count and the GL resources.
 */
package com.renvozo.media.decoder;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;

import com.renvozo.media.encoder.AndroidMediaEncoder;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The decoder object is also the SurfaceTexture frame listener, so it can signal awaitNewImage
 * through the shared mFrameSyncObject monitor.
 */
public class AndroidMediaDecoder implements SurfaceTexture.OnFrameAvailableListener {

    private static final String TAG = "MTMV_" + AndroidMediaDecoder.class.getSimpleName();
    /**
     * Gates the debug logs in setup, codecOpen, codecClose and flushBuffer.
     */
    private static final boolean VERBOSE = true;
    /**
     * Gates only the codec-counter logging.
     */
    private static boolean mbDebug = false;

    /**
     * Timeouts are in microseconds: the input wait is 10 ms, or 100 ms until the first output
     * frame; the output poll is 100 µs.
     */
    private static final long DEQUEUQ_INPUT_TIMEOUT_US = 10000;
    private static final long DEQUEUQ_OUTPUT_TIMEOUT_US = 100;

    /**
     * Marks "no output buffer held"; it cannot collide with a buffer index (>= 0) or with
     * MediaCodec's INFO_ codes (-1 to -3).
     */
    private static final int INVALID_VALUE = -1000;
    /**
     * Status codes returned by the public methods: 0 means success and every failure is negative.
     */
    private static final int MM_OK = 0;
    private static final int MM_ERROR = -1;
    private static final int MM_EAGAIN = -11;
    private static final int MM_END_OF_STREAM = -12;
    private static final int MM_DECODER_NOT_OPENED = -13;
    private static final int MM_DECODER_CHANGED = -15;

    /**
     * Per-type instance limits, shared by all decoders; -1 means not yet queried, and they are
     * filled once inside configure under mCodecCntLck.
     */
    private static int MAX_AVC_CODEC_NB = -1;
    private static int MAX_HEVC_CODEC_NB = -1;
    private static final int DEFAULT_MAX_CODEC_NB = 6;
    /**
     * Guards mCodecCnt, the limits and mHardware, and also serialises callNativeOpaque across
     * instances.
     */
    private static final Object mCodecCntLck = new Object();
    /**
     * Decoders counted across all instances: it is incremented when configure succeeds and
     * decremented by codecClose or by a failed start in codecOpen.
     */
    private static int mCodecCnt = 0;
    private static String mHardware = null;

    private MediaCodec mDecoder = null;
    private MediaFormat mMediaFormat = null;
    /**
     * Created in codecOpen and reused for every dequeueOutputBuffer call; codecClose clears it.
     */
    private MediaCodec.BufferInfo mBufferInfo = null;
    /**
     * Filled only below API 21, where buffers are looked up by index in these arrays instead of
     * through getInputBuffer.
     */
    private ByteBuffer[] mInputBuffers = null;
    private ByteBuffer[] mOutputBuffers = null;
    private boolean mCodecOpened = false;
    /**
     * Set by the first non-empty output buffer and not cleared afterwards. It shortens the input
     * timeout and lets flushBuffer actually flush.
     */
    private boolean mOutputFirstFrame = false;

    /**
     * Taken from the format in configure and rounded down to even values.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    private int mColorFormat = -1;

    /**
     * -1 when no input buffer is held; queueInputBuffer resets it after queuing.
     */
    private int mInputBufferId = -1;
    private ByteBuffer mInputBuffer = null;
    private int mInputBufferOffset = 0;
    private int mInputBufferSize = 0;
    private long mInputBufferTimeUs = 0;
    private int mInputBufferFlags = 0;

    private int mOutputBufferId = -1;
    private ByteBuffer mOutputBuffer = null;
    private int mOutputBufferOffset = 0;
    private int mOutputBufferSize = 0;
    private long mOutputBufferTimeUs = 0;
    private int mOutputBufferFlags = 0;

    /**
     * Receives the SurfaceTexture transform for the latest latched frame, as a 4x4 column-major
     * matrix.
     */
    private float mOutputMatrix[] = new float[16];
    /**
     * One-slot array for glGenTextures; a non-zero entry tells release that a texture still needs
     * deleting.
     */
    private int mCreateTexture[] = new int[1];
    private int mOutputTexture = 0;
    private Surface mSurface = null;
    private SurfaceTexture mSurfaceTexture = null;
    private HandlerThread mHandlerThread = null;
    private Object mFrameSyncObject = new Object();     // guards mFrameAvailable
    private boolean mFrameAvailable = false;

    /**
     * Native hook that receives the started codec's name, its MIME type and its format.
     */
    private static native void callNativeOpaque(String codecName, String mime, MediaFormat format);

    /**
     * Only logs the pending EGL error and never throws, so callers continue regardless.
     */
    private void checkEglError(String msg) {
        int error;
        if ((error = EGL14.eglGetError()) != EGL14.EGL_SUCCESS) {
            Log.e(TAG, msg + ": EGL error: 0x" + Integer.toHexString(error));
        }
    }
    /**
     * Increments under the lock, but the debug log reads the count outside it. configure calls
     * this while already holding the lock, which is fine because Java monitors are re-entrant.
     */
    private static void codecCntAdd() {
        synchronized (mCodecCntLck) {
            mCodecCnt++;
        }
        if (mbDebug) {
            Log.e(TAG, "codecCntAdd:" + mCodecCnt);
        }
    }
    /**
     * Clamps the count at zero, so an extra decrement logs an error instead of going negative.
     */
    private static void codecCntSubtract() {
        synchronized (mCodecCntLck) {
            mCodecCnt--;
            if (mbDebug) {
                Log.e(TAG, "codecCntSubtract:" + mCodecCnt);
            }
            if (mCodecCnt < 0) {
                Log.e(TAG, "codecCntSubtract error:" + mCodecCnt);
                mCodecCnt = 0;
            }
        }
    }
    /**
     * Generates one texture per array slot and sets wrap and filter on each; the last texture is
     * left bound to textureTarget. It needs a current GL context on the calling thread.
     */
    private static void createTex(int[] outTextures, int textureTarget, int warpMode, int filterMode) {
        GLES20.glGenTextures(outTextures.length, outTextures, 0);
        for (int texture : outTextures) {
            GLES20.glBindTexture(textureTarget, texture);
            GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_S, warpMode);
            GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_T, warpMode);
            GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, filterMode);
            GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MAG_FILTER, filterMode);
        }
    }
    /**
     * getMaxSupportedInstances exists only from API 23, which is why configure calls this only
     * there. It returns -1 when no codec info is found.
     */
    public static int getMaxDecoderSize(String inMime) {
        MediaCodecInfo mediaCodecInfo = AndroidMediaEncoder.getMediaCodecInfo(inMime, false);
        if (mediaCodecInfo == null) {
            Log.e(TAG, "MediaCodecInfo is null!");
            return -1;
        }
        MediaCodecInfo.CodecCapabilities codecCapabilities = mediaCodecInfo.getCapabilitiesForType(inMime);
        if (codecCapabilities == null) {
            Log.e(TAG, "codecCapabilities is null!");
            return -1;
        }
        int maxNum = codecCapabilities.getMaxSupportedInstances();
        Log.w(TAG, inMime + " MaxSupportedInstances: " + maxNum);
        return maxNum;
    }
    /**
     * Returns false rather than throwing when the codec, its capabilities or its video
     * capabilities are missing.
     */
    public static boolean isSizeSupported(String inMime, int width, int height) {
        MediaCodecInfo mediaCodecInfo = AndroidMediaEncoder.getMediaCodecInfo(inMime, false);
        if (mediaCodecInfo == null) {
            Log.e(TAG, "MediaCodecInfo is null!");
            return false;
        }
        MediaCodecInfo.CodecCapabilities codecCapabilities = mediaCodecInfo.getCapabilitiesForType(inMime);
        if (codecCapabilities == null) {
            Log.e(TAG, "codecCapabilities is null!");
            return false;
        }
        MediaCodecInfo.VideoCapabilities codecVideoCapabilities = codecCapabilities.getVideoCapabilities();
        if (codecVideoCapabilities == null) {
            Log.e(TAG, "videoCapabilities is null!");
            return false;
        }
        return codecVideoCapabilities.isSizeSupported(width, height);
    }
    /**
     * release runs in finally, so the codec is freed even if flush or stop throws; the exception
     * still reaches the caller.
     */
    private static void mediaCodecRelease(MediaCodec mediaCodec) {
        try {
            mediaCodec.flush();
            mediaCodec.stop();
        } finally {
            mediaCodec.release();
        }
    }
    /**
     * Must run on a thread with a current GL context, because it creates the texture that the
     * SurfaceTexture writes into. It always returns MM_OK.
     */
    private int setup() {
        createTex(mCreateTexture, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_LINEAR);
        mOutputTexture = mCreateTexture[0];
        if (VERBOSE) {
            Log.d(TAG, "createExternalOESTex " + mOutputTexture);
        }
        // Frame callbacks go to a dedicated looper thread, so they do not depend on the caller
        // having a looper or being free to process messages.
        mHandlerThread = new HandlerThread("android decoder surface callback handle thread");
        mHandlerThread.start();
        Handler handler = new Handler(mHandlerThread.getLooper());
        mSurfaceTexture = new SurfaceTexture(mOutputTexture);
        mSurfaceTexture.setOnFrameAvailableListener(this, handler);
        checkEglError("new SurfaceTexture");
        mSurface = new Surface(mSurfaceTexture);

        return MM_OK;
    }
    /**
     * Latches the next buffer into the texture.
     */
    public int awaitNewImage() {
        // 33 ms is about one frame period at 30 fps.
        final int TIMEOUT_MS = 33;
        synchronized (mFrameSyncObject) {
            while (!mFrameAvailable) {
                try {
                    // Wait for onFrameAvailable() to signal us.  Use a timeout to avoid
                    // stalling if it doesn't arrive.
                    mFrameSyncObject.wait(TIMEOUT_MS);
                    // After one timed wait without a frame (or a spurious wakeup), this gives up
                    // with MM_EAGAIN instead of looping.
                    if (!mFrameAvailable) {
                        return MM_EAGAIN;
                    }
                } catch (InterruptedException ie) {
                    // shouldn't happen
                    throw new RuntimeException(ie);
                }
            }
            // Cleared before latching, so the next onFrameAvailable signals a new frame.
            mFrameAvailable = false;
        }


        try {
            // Latch the data.
            checkEglError("before updateTexImage");
            // updateTexImage must be called on the GL thread that owns mOutputTexture; this is the
            // same context requirement as setup.
            mSurfaceTexture.updateTexImage();
            mSurfaceTexture.getTransformMatrix(mOutputMatrix);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Log.d(TAG, "AndroidMediaDecoder::updateTexImage---ERROR:" + throwable.toString());
            return MM_ERROR;
        }

        return MM_OK;
    }

    /**
     * Order matters: the codec is released first, then the count is decremented, then the surface
     * and texture are freed. If release throws, finally still nulls mDecoder and decrements, so
     * the counter stays balanced while MM_ERROR is returned.
     */
    public int codecClose() {
        if (VERBOSE) {
            Log.d(TAG, "codecClose");
        }

        if (mDecoder == null) {
            return MM_DECODER_NOT_OPENED;
        }
        try {
            mediaCodecRelease(mDecoder);
            mDecoder = null;
        } catch (Throwable throwable) {
            release();
            mCodecOpened = false;
            throwable.printStackTrace();
            Log.e(TAG, "AndroidMediaDecoder::codecClose----ERROR:" + throwable.toString());
            return MM_ERROR;
        } finally {
            mDecoder = null;
            codecCntSubtract();
        }
        release();

        mMediaFormat = null;
        mBufferInfo = null;
        mCodecOpened = false;
        Log.d(TAG, "AndroidMediaDecoder::codecClose---END");
        return MM_OK;
    }

    /**
     * Requires a prior successful configure, since that is what sets mDecoder. setup runs first
     * because configure below needs mSurface as the output target.
     */
    public int codecOpen() {
        if (VERBOSE) {
            Log.d(TAG, "codecOpen");
        }
        if (mDecoder == null) {
            return MM_DECODER_NOT_OPENED;
        }

        if (setup()!=0) {
            return MM_ERROR;
        }

        try {
            mDecoder.configure(mMediaFormat, mSurface, null, 0);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Log.e(TAG, "AndroidMediaDecoder::configure---ERROR:" + throwable.toString());
            // On this failure only the surface and texture are freed; mDecoder and its count
            // remain until codecClose.
            release();
            return MM_ERROR;
        }
        mBufferInfo = new MediaCodec.BufferInfo();

        try {
            mDecoder.start(); //停止后的MediaCodec可以通过调用start（）重新使用
            // Below API 21 the buffer arrays are fetched once here; afterwards only
            // INFO_OUTPUT_BUFFERS_CHANGED refreshes the output array.
            if (Build.VERSION.SDK_INT < 21) {
                mInputBuffers = mDecoder.getInputBuffers();
                mOutputBuffers = mDecoder.getOutputBuffers();
            }
            mCodecOpened = true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Log.e(TAG, "AndroidMediaDecoder::codecOpen---ERROR:" + throwable.toString());
            // A failed start frees the decoder and its count here, so a later codecClose returns
            // MM_DECODER_NOT_OPENED.
            mDecoder.release();
            mDecoder = null;
            codecCntSubtract();
            mCodecOpened = false;
            release();
            return MM_ERROR;
        }

        // The native call runs under the shared lock so that instances never run it concurrently.
        // Its failure is only logged, and open still succeeds.
        synchronized (mCodecCntLck) {
            try {
                callNativeOpaque(mDecoder.getName(), mMediaFormat.getString(MediaFormat.KEY_MIME), mMediaFormat);
            } catch (Throwable t) {
                Log.e(TAG, "callNativeOpaque: " + t.getMessage());
                t.printStackTrace();
            }
        }

        return MM_OK;
    }

    /**
     * Works only on API 21+ with a non-null format carrying a MIME type. It checks the instance
     * limit and the size, test-configures a throwaway codec, then creates the real decoder and
     * counts it.
     */
    public int configure(MediaFormat format) {
        if (Build.VERSION.SDK_INT >= 21 && format != null) {
            //先通过createDecoderByType（String）创建MediaCodec
            //然后可以用configure(MediaFormat, Surface, MediaCrypto, int)配置它。
            //在该API级别“Mime类型足以选择正确的解码器”。
            String mime;
            mMediaFormat = format;
            mime = mMediaFormat.getString(MediaFormat.KEY_MIME);
            if (mime == null) {
                return MM_ERROR;
            }

            int maxNum;
            synchronized (mCodecCntLck) {
                if (mHardware == null) {
                    mHardware = AndroidMediaEncoder.getHardware();
                    if (mbDebug) {
                        Log.e(TAG, "Hardware:" + mHardware);
                    }
                    mHardware = mHardware.toLowerCase();
                }
                // The limits are queried once per process; if the query is unavailable or fails,
                // DEFAULT_MAX_CODEC_NB (6) is used.
                if (MAX_AVC_CODEC_NB < 0) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        MAX_AVC_CODEC_NB = getMaxDecoderSize("video/avc");
                    }
                    if (MAX_AVC_CODEC_NB < 0) {
                        MAX_AVC_CODEC_NB = DEFAULT_MAX_CODEC_NB; // we don't know, just assume
                    }
                }
                if (MAX_HEVC_CODEC_NB < 0) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        MAX_HEVC_CODEC_NB = getMaxDecoderSize("video/hevc");
                    }
                    if (MAX_HEVC_CODEC_NB < 0) {
                        MAX_HEVC_CODEC_NB = DEFAULT_MAX_CODEC_NB;
                    }
                }
                if (mime.equals("video/avc")) {
                    maxNum = MAX_AVC_CODEC_NB;
                } else if (mime.equals("video/hevc")) {
                    maxNum = MAX_HEVC_CODEC_NB;
                } else {
                    // Other MIME types get the smaller of the two limits; for example, AVC 16 and
                    // HEVC 6 gives 6.
                    maxNum = Math.min(MAX_AVC_CODEC_NB, MAX_HEVC_CODEC_NB);
                }
                // This early check avoids creating codecs when the limit is already reached; the
                // check after creation is the one that counts.
                if (mCodecCnt >= maxNum) {
                    Log.e(TAG, "MediaCodec number:" + mCodecCnt + "|" + mime + " max number:" + maxNum +
                            "| AVC Max:" + MAX_AVC_CODEC_NB + "| HEVC Max:" + MAX_HEVC_CODEC_NB);
                    return MM_ERROR;
                }
            }

            mWidth = mMediaFormat.getInteger("width");
            mHeight = mMediaFormat.getInteger("height");
            // Rounds down to even sizes before the support check, e.g. 1081 becomes 1080.
            mWidth = (mWidth >> 1) << 1;
            mHeight = (mHeight >> 1) << 1;
            if (!isSizeSupported(mime, mWidth, mHeight)) {
                Log.e(TAG, ":" + mWidth + "x" + mHeight + ": isn't supported");
                return MM_ERROR;
            }

            // Try configuring a throwaway decoder first to check that the format is accepted.
            MediaCodec mediaCodec = null;
            try {
                mediaCodec = MediaCodec.createDecoderByType(mime);
            } catch (IOException e) {
                e.printStackTrace();
                return MM_ERROR;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return MM_ERROR;
            }
            try {
                mediaCodec.configure(mMediaFormat, null, null, 0);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                Log.e(TAG, "AndroidMediaDecoder::tryConfigDecoder---ERROR:" + throwable.toString());
                mediaCodec.release();
                return MM_ERROR;
            }
            mediaCodec.release();

            try {
                mDecoder = MediaCodec.createDecoderByType(mime);
            } catch (IOException e) {
                e.printStackTrace();
                return MM_ERROR;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return MM_ERROR;
            }
            // A second check is needed because other instances may have counted decoders since the
            // first. Doing the check and the increment in one locked block keeps mCodecCnt from
            // exceeding maxNum.
            synchronized (mCodecCntLck) {
                if (mCodecCnt >= maxNum) {
                    Log.e(TAG, "MediaCodec number:" + mCodecCnt + "|" + mime + " max number:" + maxNum);
                    mDecoder.release();
                    mDecoder = null;
                    return MM_ERROR;
                }
                codecCntAdd();
            }
            return MM_OK;
        } else {
            return MM_ERROR;
        }
    }

    /**
     * Waits up to 100 ms before the first output frame and 10 ms afterwards. A negative index
     * yields MM_EAGAIN with mInputBuffer set to null.
     */
    public int dequeueInputBuffer() {
        if (!mCodecOpened) {
            return MM_DECODER_NOT_OPENED;
        }

        try {
            if (!mOutputFirstFrame) {
                mInputBufferId = mDecoder.dequeueInputBuffer(DEQUEUQ_INPUT_TIMEOUT_US * 10);
            } else {
                mInputBufferId = mDecoder.dequeueInputBuffer(DEQUEUQ_INPUT_TIMEOUT_US);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.d(TAG, "AndroidMediaDecoder::dequeueInputBuffer---ERROR:" + e.toString());
            return MM_ERROR;
        }
        if (mInputBufferId >= 0) {
            mInputBuffer = Build.VERSION.SDK_INT < 21 ? mInputBuffers[mInputBufferId] : mDecoder.getInputBuffer(mInputBufferId);
            mInputBuffer.clear();
        } else {
            Log.d(TAG, "AndroidMediaDecoder dequeueInputBuffer error");
            mInputBuffer = null;
            return MM_EAGAIN;
        }
        return MM_OK;
    }

    /**
     * Copies the remaining bytes of data into the held codec buffer, advancing data's position,
     * and stores offset, size, time and flags for queueInputBuffer. It depends on a successful
     * dequeueInputBuffer just before it.
     */
    public int setInputBuffer(ByteBuffer data, int offset, int size, long presentationTimeUs, int flags) {
        int err = 0;
        if (!mCodecOpened) {
            return MM_DECODER_NOT_OPENED;
        }

        mInputBuffer.clear();
        mInputBuffer.put(data);
        mInputBufferOffset = offset;
        mInputBufferSize = size;
        mInputBufferTimeUs = presentationTimeUs;
        mInputBufferFlags = flags;

        return err;
    }

    /**
     * Queues only when an input buffer is held, then resets the id so the same buffer cannot be
     * queued twice.
     */
    public int queueInputBuffer() {
        int err = 0;
        if (!mCodecOpened) {
            return MM_DECODER_NOT_OPENED;
        }

        try {
            if (mInputBufferId >= 0) {
                mDecoder.queueInputBuffer(mInputBufferId, mInputBufferOffset, mInputBufferSize, mInputBufferTimeUs,
                        mInputBufferFlags);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.d(TAG, "AndroidMediaDecoder::queueInputBuffer---ERROR:" + e.toString());
            return MM_ERROR;
        }

        mInputBufferId = -1;
        return err;
    }

    public int dequeueOutputBuffer() {
        int err = 0;
        if (!mCodecOpened) {
            return MM_DECODER_NOT_OPENED;
        }

        try {
            // Reset so that an end-of-stream flag left from an earlier call is not misread as a
            // new one.
            mBufferInfo.flags = 0;
            mOutputBufferId = mDecoder.dequeueOutputBuffer(mBufferInfo, DEQUEUQ_OUTPUT_TIMEOUT_US);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.d(TAG, "AndroidMediaDecoder::dequeueOutputBuffer---ERROR:" + e.toString());
            return MM_ERROR;
        }
        // End of stream is checked before the switch, so an end-of-stream buffer returns
        // MM_END_OF_STREAM while its index stays in mOutputBufferId and can still be released.
        if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            return MM_END_OF_STREAM;
        }
        switch (mOutputBufferId) {
            // Falls through: after refreshing the array (below API 21 only), the caller simply
            // retries, just as for INFO_TRY_AGAIN_LATER.
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                if (Build.VERSION.SDK_INT < 21) {
                    mOutputBuffers = mDecoder.getOutputBuffers();
                }
                // fall through
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                mOutputBuffer = null;
                mOutputBufferId = INVALID_VALUE;
                err = MM_EAGAIN;
                break;
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                // mMediaFormat now holds the decoder's output format rather than the configured
                // one.
                mMediaFormat = mDecoder.getOutputFormat();
                mColorFormat = mMediaFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                mOutputBuffer = null;
                mOutputBufferId = INVALID_VALUE;
                err = MM_DECODER_CHANGED;
                break;
            default:
                // A real buffer index is kept even when the buffer is empty (MM_EAGAIN), so the
                // caller must still release it.
                if (mBufferInfo.size > 0) {
                    mOutputBufferOffset = mBufferInfo.offset;
                    mOutputBufferSize = mBufferInfo.size;
                    mOutputBufferTimeUs = mBufferInfo.presentationTimeUs;
                    mOutputBufferFlags = mBufferInfo.flags;
                    mOutputFirstFrame = true;
                } else {
                    err = MM_EAGAIN;
                }
                break;
        }

        return err;
    }

    /**
     * A no-op when no output buffer is held. With render true, the frame goes to the Surface and
     * the result is awaitNewImage's status, which can be MM_EAGAIN if the frame does not arrive
     * within 33 ms.
     */
    public int releaeOutputBuffer(boolean render) {
        int ret = MM_OK;
        if (mOutputBufferId != INVALID_VALUE) {
            try {
                mDecoder.releaseOutputBuffer(mOutputBufferId, render);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Log.d(TAG, "AndroidMediaDecoder::releaseOutputBuffer---ERROR:" + e.toString());
                return MM_ERROR;
            }
            mOutputBufferId = INVALID_VALUE;
            if (render) {
                return awaitNewImage();
            }
        }
        return  ret;
    }

    public void flushBuffer() {
        if (mDecoder != null) {
            // A flush happens only after output has started; errors are logged and swallowed, and
            // nothing is returned.
            if (mOutputFirstFrame) {
                try {
                    mDecoder.flush();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    Log.d(TAG, "AndroidMediaDecoder::flushBuffer---ERROR:" + e.toString());
                }
                if (VERBOSE) {
                    Log.d(TAG, "flushBuffer");
                }
            }
        }
    }

    /**
     * Quits and joins the callback thread first, so onFrameAvailable cannot run during teardown.
     * Each step checks and clears its own field, so repeated calls do nothing extra. Deleting the
     * texture needs the GL context current.
     */
    public void release() {
        if (mHandlerThread != null) {
            if (mHandlerThread.quit()) {
                try {
                    mHandlerThread.join();
                } catch (InterruptedException ex) {
                    Log.e(TAG, "android decoder surface callback handle thread join failed");
                    ex.printStackTrace();
                }
            }
            mHandlerThread = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        if (mCreateTexture[0] != 0) {
            Log.d(TAG, "glDeleteTextures " + mOutputTexture);
            GLES20.glDeleteTextures(1, mCreateTexture, 0);
            mCreateTexture[0] = 0;
            mOutputTexture = 0;
        }
    }

    /**
     * Runs on the handler thread. Two frames arriving before awaitNewImage collapse into one
     * signal, which is what the log reports.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        synchronized (mFrameSyncObject) {
            if (mFrameAvailable) {
                Log.d(TAG, "mFrameAvailable already set, frame could be dropped");
            }
            mFrameAvailable = true;
            mFrameSyncObject.notifyAll();
        }
    }
}
