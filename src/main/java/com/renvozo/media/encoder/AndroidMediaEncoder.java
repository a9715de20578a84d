/*
 * Drives an Android MediaCodec encoder that takes its input from a Surface and hands encoded
 * output to the caller one buffer at a time, reporting outcomes as MM_ status codes. An instance
 * runs through configure, which creates the codec and its input surface, then codecOpen to start
 * it, then repeated dequeueOutputBuffer and releaseOutputBuffer pairs, signalEndOfInputStream once
 * input is done, and codecClose. The buffer that was dequeued is kept in fields that those two
 * calls share, along with its offset, size, timestamp and flags. Static helpers that need no
 * instance read the hardware name and search the platform codec list for a codec by MIME type.
 */
package com.renvozo.media.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AndroidMediaEncoder {
    /**
     * Status codes returned by the instance methods: zero is success, and every failure or special
     * condition is negative.
     */
    public static final int MM_OK                    = 0;
    public static final int MM_EAGAIN                = -11;
    public static final int MM_END_OF_STREAM         = -12;
    public static final int MM_CODEC_NOT_OPENED      = -13;
    public static final int MM_CODEC_CHANGED         = -15;
    public static final int MM_ERROR                = -1;
    public static final int MM_CODEC_CONFIG           = -17;
    private static final String TAG = "MTMV_" + AndroidMediaEncoder.class.getSimpleName();
    private static final boolean VERBOSE = true;
    /**
     * One second in microseconds, the wait dequeueOutputBuffer uses when no output has been seen
     * recently.
     */
    private static final long DEQUEUE_OUTPUT_TIMEOUT_US = 1000000;
    /**
     * Marks mOutputBufferId as holding no buffer; real buffer indices are never negative.
     */
    private static final int INVALID_VALUE = -1000;

    /**
     * Cached result of getHardware, filled on its first call and never reset.
     */
    private static String mHardware = null;

    /**
     * Starts from Build.HARDWARE and replaces it with the text after the colon when the last
     * /proc/cpuinfo line contains "Hardware"; for example a last line "Hardware\t: foo" gives
     * "foo". If the file cannot be read the build value stays, and because the cache is set before
     * reading, later calls never retry.
     */
    public static String getHardware() {
        if (mHardware != null) {
            return mHardware;
        }


        mHardware = Build.HARDWARE;

        String cpuinfo;
        // last line of /proc/cpuinfo
        String lastLine = "";
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader("/proc/cpuinfo"));

            // Only the last line is kept, since the hardware line is looked for there alone.
            while (true) {
                cpuinfo = br.readLine();
                if (cpuinfo == null) {
                    break;
                } else {
                    lastLine = cpuinfo;
                }
            }

            if (lastLine.contains("Hardware")) {
                // The limit of 2 keeps any later colons inside the returned value.
                mHardware = lastLine.split(":\\s+", 2)[1];
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        return mHardware;
    }


    /**
     * Returns the first codec in list order that matches the requested direction and supports
     * mimeType, compared without case, or null if there is none. Codecs matching two name prefixes
     * or one exact name are always skipped. Below API 21 the legacy index-based list is walked
     * here; from 21 on the search moves to getMediaCodecInfo21.
     */
    public static MediaCodecInfo getMediaCodecInfo(String mimeType, boolean isEncoder) {
        if (Build.VERSION.SDK_INT >= 21) {
            return getMediaCodecInfo21(mimeType, isEncoder);
        } else {

            int numCodecs = MediaCodecList.getCodecCount();
            for (int i = 0; i < numCodecs; i++) {
                android.media.MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);

                // && binds tighter than ||, so this is true only when both are decoders or both
                // are encoders.
                if (!info.isEncoder() && !isEncoder || info.isEncoder() && isEncoder) {
                    String name = info.getName();

                    if (!name.startsWith("OMX.google.") && !name.startsWith("OMX.Nvidia.")
                            && !name.equals("OMX.TI.DUCATI1.VIDEO.H264E")) {
                        String[] types = info.getSupportedTypes();
                        int typeCount = types.length;

                        for (int j = 0; j < typeCount; ++j) {
                            String type = types[j];

                            if (type.equalsIgnoreCase(mimeType)) {
                                return info;
                            }
                        }
                    }
                }
            }
        }

        return null;
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static MediaCodecInfo getMediaCodecInfo21(String mimeType, boolean isEncoder) {
        MediaCodecList list = new MediaCodecList(MediaCodecList.ALL_CODECS);
        MediaCodecInfo[] infos = list.getCodecInfos();

        if (infos == null || infos.length == 0) {
            return null;
        }

        for (MediaCodecInfo info : infos) {
            if (info == null) {
                continue;
            }

            if (!info.isEncoder() && !isEncoder || info.isEncoder() && isEncoder) {
                String name = info.getName();

                if (!name.startsWith("OMX.google.") && !name.startsWith("OMX.Nvidia.")
                        && !name.equals("OMX.TI.DUCATI1.VIDEO.H264E")) {
                    String[] types = info.getSupportedTypes();
                    int typeCount = types.length;

                    for (int j = 0; j < typeCount; ++j) {
                        String type = types[j];

                        if (type.equalsIgnoreCase(mimeType)) {
                            return info;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * True when some encoder that survives the same name exclusions supports mimeType.
     */
    private static boolean isSupportMime(String mimeType) {
        MediaCodecInfo info = getMediaCodecInfo(mimeType, true);
        return info != null;
    }

    /**
     * Starts at one second so the first dequeue waits for output. dequeueOutputBuffer drops it to
     * zero after each call and restores it only after a try-again-later or an empty buffer, so
     * output that keeps arriving is polled without blocking.
     */
    private long mDequeueTimeOut = DEQUEUE_OUTPUT_TIMEOUT_US;
    /**
     * Set by a successful codecOpen and cleared by codecClose; every output call checks it first.
     */
    private boolean mCodecOpened = false;
    /**
     * Set once a buffer carries the end-of-stream flag and cleared only by codecOpen, so it stays
     * set for the rest of the session.
     */
    private boolean mbEndOfStream = false;

    private MediaFormat mMediaFormat = null;
    private MediaCodec mCodec = null;
    private Surface mSurface = null;
    private MediaCodec.BufferInfo mBufferInfo = null;
    /**
     * Index of the output buffer handed to the caller and not yet released; the fields below it,
     * up to mOutputBufferPts, describe that same buffer.
     */
    private int mOutputBufferId = INVALID_VALUE;
    private int mBufFlags = 0;
    private ByteBuffer mOutputBuffer = null;
    private int mOutputBufferPos = 0;
    private int mOutputBufferSize = 0;
    private long mOutputBufferPts = 0L;
    /**
     * Byte counts of the codec-specific data in the output format, updated on each format change.
     */
    private int mCSD0BufferSize = 0;
    private int mCSD1BufferSize = 0;
    @TargetApi(19)
    private void release(){
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }

        mMediaFormat = null;
        mBufferInfo = null;
    }

    /**
     * Flushes, stops and releases a started codec, or returns MM_OK at once if it was never
     * opened. On failure the codec is released once more and MM_ERROR is returned. The finally
     * block clears the opened flag and the surface on both paths, so after a close that reaches
     * the codec, configure must run again before codecOpen.
     */
    public int codecClose(){
        if (VERBOSE) Log.v(TAG, "codecClose");

        if(!mCodecOpened) {
            Log.d(TAG, "AndroidMediaEncoder::codecClose---did't opened");
            return MM_OK;
        }

        if(mCodec == null) {
            Log.e(TAG, "AndroidMediaEncoder::codecClose---no open:");
            return MM_CODEC_NOT_OPENED;
        }

        try{
            mCodec.flush();
            mCodec.stop();
            mCodec.release();
            mCodec = null;
        }catch (Throwable throwable){
            throwable.printStackTrace();
            Log.e(TAG, "AndroidMediaEncoder::codecClose----ERROR:" + throwable.toString());
            try {
                mCodec.release();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            mCodec = null;
            return MM_ERROR;
        }finally {
            mCodecOpened = false;
            release();
        }

        if (VERBOSE) Log.v(TAG, "AndroidMediaEncoder::codecClose---END");
        return MM_OK;
    }

    /**
     * Starts the codec that configure created; a second call while it is started does nothing and
     * returns MM_OK. A failed start releases the codec and the surface, so configure is needed
     * again. Success also clears any end-of-stream state left from an earlier session.
     */
    public int codecOpen(){
        if (VERBOSE) Log.v(TAG, "codecOpen");

        if(mCodecOpened) {
            Log.d(TAG, "AndroidMediaEncoder::codecOpen---has opened");
            return MM_OK;
        }

        if(mCodec == null) {
            Log.e(TAG, "AndroidMediaEncoder::codecOpen---no configure:");
            return MM_CODEC_NOT_OPENED;
        }

        try {
            mCodec.start();
        }catch (Throwable throwable){
            Log.e(TAG, "AndroidMediaEncoder::codecOpen---ERROR:" + throwable.toString());
            throwable.printStackTrace();
            mCodec.release();
            mCodec = null;
            mCodecOpened = false;
            release();
            return MM_ERROR;
        }

        mCodecOpened = true;
        mbEndOfStream = false;
        if (VERBOSE) Log.v(TAG, "codecOpen end");
        return MM_OK;
    }





    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public int configure(MediaFormat mediaFormat) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return MM_ERROR;
        }

        if (mediaFormat == null) {
            return MM_ERROR;
        }


        if (VERBOSE) Log.v(TAG, "configure");

        mMediaFormat = mediaFormat;
        try{
            String mimeType = mMediaFormat.getString("mime");
            if (mimeType == null) {
                Log.e(TAG, "configure get MediaFormat's mimeType failed");
                return MM_ERROR;
            }

            mCodec = MediaCodec.createEncoderByType(mimeType);
        }catch (IOException ex){
            Log.e(TAG, "configure createEncoderByType failed:IOException");
            ex.printStackTrace();
            return MM_ERROR;
        }catch (IllegalArgumentException argumentException){
            Log.e(TAG, "configure createEncoderByType failed:IllegalArgumentException");
            argumentException.printStackTrace();
            return MM_ERROR;
        }

        try{
            mCodec.configure(mMediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        }catch (Throwable throwable) {
            Log.e(TAG, "AndroidMediaEncoder::configure---ERROR:" + throwable.toString());
            throwable.printStackTrace();
            mCodec.release();
            mCodec = null;
            release();
            return MM_ERROR;
        }

        // MediaCodec allows createInputSurface only after configure and before start, which is why
        // it sits here and not in codecOpen.
        mSurface = mCodec.createInputSurface();
        mBufferInfo = new MediaCodec.BufferInfo();

        if (VERBOSE) Log.v(TAG, "configure end");

        return MM_OK;
    }

    /**
     * Waits for the next encoder output and maps it to a status. MM_OK or MM_CODEC_CONFIG means a
     * buffer is now held in the output fields and must be returned with releaseOutputBuffer; a
     * second dequeue before that overwrites the held index. MM_CODEC_CHANGED means new
     * codec-specific data sizes were read, MM_EAGAIN means try again, and an IllegalStateException
     * becomes MM_ERROR.
     */
    public int dequeueOutputBuffer() {
        int result = MM_OK;
        int index = -1;

        if (!mCodecOpened) {
            if (VERBOSE) Log.e(TAG, "AndroidMediaEncoder::dequeueOutputBuffer---no open:");
            return MM_CODEC_NOT_OPENED;
        }

        try{
            // BufferInfo is filled only for real buffer indices, so clearing the flags keeps a
            // stale end-of-stream flag from an earlier buffer from being read again in the default
            // branch.
            mBufferInfo.flags = 0;
            index = mCodec.dequeueOutputBuffer(mBufferInfo, mDequeueTimeOut);
            mDequeueTimeOut = 0;
            switch (index) {
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    result = MM_EAGAIN;
                    break;
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:

                    final MediaFormat format = mCodec.getOutputFormat();
                    // csd-0 counts as 0 bytes when absent. csd-1 is optional; without it,
                    // mCSD1BufferSize keeps its earlier value.
                    final ByteBuffer csd0 = format.getByteBuffer("csd-0");
                    mCSD0BufferSize = csd0 != null ? csd0.remaining() : 0;
                    final ByteBuffer byteBuffer = format.getByteBuffer("csd-1");
                    if (byteBuffer != null) {
                        mCSD1BufferSize = byteBuffer.remaining();
                    }
                    return MM_CODEC_CHANGED;

                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    result = MM_EAGAIN;
                    mDequeueTimeOut = DEQUEUE_OUTPUT_TIMEOUT_US;
                    break;

                default:{
                    // This flag is checked before the size test, so an end-of-stream marker on an
                    // empty buffer is still recorded.
                    if ((mBufferInfo.flags & android.media.MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        mbEndOfStream = true;
                    }

                    if (index >= 0 && mBufferInfo.size > 0) {
                        mBufFlags = mBufferInfo.flags;
                        // Before API 21, output buffers are reachable only through the array
                        // returned by getOutputBuffers.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            ByteBuffer[] buffers = mCodec.getOutputBuffers();
                            mOutputBuffer = buffers[index];
                        } else {
                            mOutputBuffer = mCodec.getOutputBuffer(index);
                        }
                        if (mOutputBuffer != null) {
                            mOutputBufferId = index;
                            mOutputBufferPos = mBufferInfo.offset;
                            mOutputBufferSize = mBufferInfo.size;
                            mOutputBufferPts = mBufferInfo.presentationTimeUs;
                            result = MM_OK;

                            // A codec-config buffer carries setup data rather than a frame; it is
                            // still held and must be released the same way.
                            if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                                result = MM_CODEC_CONFIG;
                            }
                        } else {
                            Log.e(TAG, "Android Encoder get buffer is null");
                            result = MM_EAGAIN;
                        }
                    } else {
                        // Buffers that carry nothing go back to the codec at once, since the
                        // caller never sees their index. For example, a final buffer with size 0
                        // and the end flag set is released here and yields MM_END_OF_STREAM, while
                        // a zero-size buffer without that flag yields MM_ERROR.
                        if (index >= 0) {
                            mCodec.releaseOutputBuffer(index, false);
                        }
                        if (mbEndOfStream) {
                            result = MM_END_OF_STREAM;
                        } else {
                            result = MM_ERROR;
                        }
                        mDequeueTimeOut = DEQUEUE_OUTPUT_TIMEOUT_US;
                    }
                }
            }

        } catch (IllegalStateException e) {
            e.printStackTrace();
            result = MM_ERROR;
            if (VERBOSE) Log.d(TAG, "AndroidMediaEncoder::dequeueOutputBuffer---ERROR:" + e.toString());
        }

        return result;
    }


    /**
     * Returns the held output buffer to the codec without rendering it; with no buffer held it
     * does nothing and returns MM_OK. The finally block clears the index even when the release
     * throws, so the same index is never released twice from here.
     */
    public int releaseOutputBuffer() {
        if (!mCodecOpened) {
            if (VERBOSE)Log.e(TAG, "AndroidMediaEncoder::releaseOutputBuffer---no open:");
            return MM_CODEC_NOT_OPENED;
        }

        if(mOutputBufferId != INVALID_VALUE) {
            try{
                mCodec.releaseOutputBuffer(mOutputBufferId, false);
            } catch (IllegalStateException e) {
                if (VERBOSE) Log.d(TAG, "AndroidMediaEncoder::releaseOutputBuffer---ERROR:" + e.toString());
                e.printStackTrace();
                return MM_ERROR;
            } finally {
                mOutputBufferId = INVALID_VALUE;
            }
        }
        return MM_OK;
    }

    /**
     * Tells the codec that no more frames will come through its input surface. The encoder then
     * drains and marks its last output with the end-of-stream flag, which dequeueOutputBuffer
     * records in mbEndOfStream.
     */
    @TargetApi(18)
    public int signalEndOfInputStream() {
        if (!mCodecOpened) {
            if (VERBOSE) Log.e(TAG, "AndroidMediaEncoder::signalEndOfInputStream---no open:");
            return MM_CODEC_NOT_OPENED;
        }
        mCodec.signalEndOfInputStream();
        return MM_OK;
    }



}
