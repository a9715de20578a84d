// Stand-in for the maker's hardware video encoder (MediaCodec and the muxer are hosts): it keeps
// the frames handed to it between start and stop as JPEG pictures with their times and, on stop,
// writes them to the video path as an MP4 file (see JpegMp4Writer). There is no microphone: a
// recording with sound counts silent audio along with the video time.
package com.renvozo.library.camera.component.videorecorder.encode;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class VideoEncoder {
    /** Result codes given to EncoderCallback. */
    public static final int RESULT_OK = 0;
    public static final int RESULT_NO_FRAME = 2;
    public static final int RESULT_NOT_STARTED = 3;
    public static final int RESULT_WRITE_FAILED = 6;
    public static final int RESULT_MAX_DURATION = 7;

    private static final int JPEG_QUALITY = 80;

    public interface OutputCallback {
        void onOutputStart();

        void onOutputStop();
    }

    public interface EncoderCallback {
        void onFirstFrame();

        void onEncodeError(int result);

        /** Times in microseconds. */
        void onEncodeProgress(long videoUsTime, long audioUsTime);

        void onEncodeStart(int result);

        void onEncodeFinish(int result);
    }

    public interface WatermarkCallback {
        void onWatermarkStart();

        void onWatermarkEnd();
    }

    private EncoderCallback mEncoderCallback;
    private OutputCallback mOutputCallback;
    private WatermarkCallback mWatermarkCallback;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mBitrate;
    private long mMaxDurationMs;
    private String mVideoPath;
    private String mAudioPath;
    private boolean mAudioSeparateSave;
    private boolean mRecordAudio;
    private boolean mMuteAudio;
    private long mProgressIntervalMs = 500;
    private int mCodecType;
    private int mAudioSource;
    private int mMuxerType;
    private int mEncodeMode;
    private int mRendererCount = 1;

    private boolean mStarted;
    private long mFirstFrameMs = -1;
    private long mLastTimeMs;
    private long mLastProgressMs = -1;
    private long mAudioBytes;
    private int mAudioBytesPerSecond;
    private final ArrayList<JpegMp4Writer.Sample> mSamples = new ArrayList<>();

    public void setEncoderCallback(EncoderCallback callback) {
        mEncoderCallback = callback;
    }

    void setOutputCallback(OutputCallback callback) {
        mOutputCallback = callback;
    }

    public void setWatermarkCallback(WatermarkCallback callback) {
        mWatermarkCallback = callback;
    }

    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public void setBitrate(int bitrate) {
        mBitrate = bitrate;
    }

    public void setMaxDuration(long maxDurationMs) {
        mMaxDurationMs = maxDurationMs;
    }

    public void setVideoPath(String path) {
        mVideoPath = path;
    }

    public void setAudioPath(String path) {
        mAudioPath = path;
    }

    public void setAudioSeparateSave(boolean separate) {
        mAudioSeparateSave = separate;
    }

    public void setRecordAudio(boolean recordAudio) {
        mRecordAudio = recordAudio;
    }

    public void setMuteAudio(boolean mute) {
        mMuteAudio = mute;
    }

    public void applyMute() {
        if (mMuteAudio) {
            mAudioBytes = 0;
        }
    }

    public void setProgressInterval(long intervalMs) {
        mProgressIntervalMs = intervalMs;
    }

    public void setCodecType(int codecType) {
        mCodecType = codecType;
    }

    public void setAudioSource(int audioSource) {
        mAudioSource = audioSource;
    }

    public void setMuxerType(int muxerType) {
        mMuxerType = muxerType;
    }

    public void setEncodeMode(int mode) {
        mEncodeMode = mode;
    }

    public void setRendererCount(int count) {
        mRendererCount = count;
    }

    public boolean isStarted() {
        return mStarted;
    }

    /**
     * Starts a take. Without a video path or a video size the start fails with
     * RESULT_NOT_STARTED.
     */
    public void start() {
        if (mStarted) {
            return;
        }
        if (mVideoPath == null || mVideoWidth <= 0 || mVideoHeight <= 0) {
            if (mEncoderCallback != null) {
                mEncoderCallback.onEncodeStart(RESULT_NOT_STARTED);
            }
            return;
        }
        mSamples.clear();
        mFirstFrameMs = -1;
        mLastTimeMs = 0;
        mLastProgressMs = -1;
        mAudioBytes = 0;
        mStarted = true;
        if (mOutputCallback != null) {
            mOutputCallback.onOutputStart();
        }
        if (mEncoderCallback != null) {
            mEncoderCallback.onEncodeStart(RESULT_OK);
        }
        if (mWatermarkCallback != null) {
            mWatermarkCallback.onWatermarkStart();
        }
    }

    /**
     * Adds one frame, already drawn at the video size, at the given time (milliseconds of the
     * input clock). The take ends by itself once it reaches the maximum duration.
     */
    void encode(Bitmap frame, long timeMs) {
        if (!mStarted || frame == null) {
            return;
        }
        if (mFirstFrameMs < 0) {
            mFirstFrameMs = timeMs;
        }
        long t = timeMs - mFirstFrameMs;
        if (!mSamples.isEmpty() && t <= mLastTimeMs) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        mSamples.add(new JpegMp4Writer.Sample(out.toByteArray(), t));
        mLastTimeMs = t;
        if (mSamples.size() == 1 && mEncoderCallback != null) {
            mEncoderCallback.onFirstFrame();
        }
        if (mLastProgressMs < 0 || t - mLastProgressMs >= mProgressIntervalMs) {
            mLastProgressMs = t;
            if (mEncoderCallback != null) {
                mEncoderCallback.onEncodeProgress(t * 1000, getAudioTimeMs(t) * 1000);
            }
        }
        if (mMaxDurationMs > 0 && t >= mMaxDurationMs) {
            finish(RESULT_MAX_DURATION);
        }
    }

    /**
     * PCM from the recorder's own audio path; it only moves the audio clock.
     */
    public void writeAudioData(byte[] data, int sampleRate, int channels) {
        if (!mStarted || data == null || mMuteAudio) {
            return;
        }
        mAudioBytesPerSecond = sampleRate * channels * 2;
        mAudioBytes += data.length;
    }

    private long getAudioTimeMs(long videoTimeMs) {
        if (!mRecordAudio || mMuteAudio) {
            return 0;
        }
        if (mAudioBytesPerSecond > 0) {
            return mAudioBytes * 1000 / mAudioBytesPerSecond;
        }
        return videoTimeMs;
    }

    /**
     * Ends the take: the file is written and onEncodeFinish tells the result (RESULT_NO_FRAME
     * when no frame came).
     */
    public void stop() {
        if (!mStarted) {
            if (mEncoderCallback != null) {
                mEncoderCallback.onEncodeFinish(RESULT_NOT_STARTED);
            }
            return;
        }
        finish(RESULT_OK);
    }

    private void finish(int okResult) {
        mStarted = false;
        int result = okResult;
        if (mSamples.isEmpty()) {
            result = RESULT_NO_FRAME;
        } else {
            long frameMs = mSamples.size() > 1 ? mLastTimeMs / (mSamples.size() - 1) : 100;
            try {
                JpegMp4Writer.write(new File(mVideoPath), mVideoWidth, mVideoHeight, mSamples, frameMs);
            } catch (IOException e) {
                e.printStackTrace();
                result = RESULT_WRITE_FAILED;
            }
        }
        mSamples.clear();
        if (mWatermarkCallback != null) {
            mWatermarkCallback.onWatermarkEnd();
        }
        if (mOutputCallback != null) {
            mOutputCallback.onOutputStop();
        }
        if (mEncoderCallback != null) {
            mEncoderCallback.onEncodeFinish(result);
        }
    }

    public void release() {
        mStarted = false;
        mSamples.clear();
    }
}
