// Stand-in for the maker's encoder front end (MediaCodec is a host): it owns the encoder's input
// surface, tells when video frames should start and stop flowing, and counts the frames pushed
// with their times.
package com.renvozo.library.camera.component.videorecorder.encode;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.renvozo.library.renderarch.arch.Size;

public class PushFilter {
    public interface StateListener {
        void onInit();

        void onRecordProgress(long recordDuration, long realDuration);

        /** 0 when the input surface is ready. */
        void onRecordPrepare(int code);

        void onRecordStart(int code);

        void onRecordStop(int code);
    }

    public interface RecordListener {
        void onVideoShouldStart();

        void onVideoShouldStop();
    }

    private StateListener mStateListener;
    private RecordListener mRecordListener;
    private boolean mUseInputSurface;
    private SurfaceTexture mSurfaceTexture;
    private Surface mInputSurface;
    private Size mVideoSize;
    private int mFrameRate;
    private boolean mRecording;
    private long mFrames;
    private long mDroppedFrames;
    private long mLastPtsUs;
    private long mLastOriginUs;

    public void init() {
        if (mStateListener != null) {
            mStateListener.onInit();
        }
    }

    public void setUseInputSurface(boolean useInputSurface) {
        mUseInputSurface = useInputSurface;
    }

    public void setStateListener(StateListener listener) {
        mStateListener = listener;
    }

    public void setRecordListener(RecordListener listener) {
        mRecordListener = listener;
    }

    /**
     * Makes the input surface for a video of this size and frame rate.
     */
    public void prepare(int width, int height, int frameRate) {
        mVideoSize = new Size(width, height);
        mFrameRate = frameRate;
        int code = -1;
        if (mUseInputSurface && width > 0 && height > 0) {
            mSurfaceTexture = new SurfaceTexture(0);
            mSurfaceTexture.setDefaultBufferSize(width, height);
            mInputSurface = new Surface(mSurfaceTexture);
            code = 0;
        }
        if (mStateListener != null) {
            mStateListener.onRecordPrepare(code);
        }
    }

    public void start() {
        mFrames = 0;
        mDroppedFrames = 0;
        mRecording = true;
        if (mStateListener != null) {
            mStateListener.onRecordStart(0);
        }
        if (mRecordListener != null) {
            mRecordListener.onVideoShouldStart();
        }
    }

    public void stop() {
        if (!mRecording) {
            return;
        }
        mRecording = false;
        if (mRecordListener != null) {
            mRecordListener.onVideoShouldStop();
        }
        if (mStateListener != null) {
            mStateListener.onRecordStop(0);
        }
        if (mInputSurface != null) {
            mInputSurface.release();
            mInputSurface = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
    }

    /**
     * @param ptsUs    the frame's time in the video, or -1 for a frame left out
     * @param originUs the frame's time on the camera clock
     */
    public void pushFrame(long ptsUs, long originUs) {
        if (!mRecording) {
            return;
        }
        if (ptsUs < 0) {
            mDroppedFrames++;
            return;
        }
        mFrames++;
        mLastPtsUs = ptsUs;
        mLastOriginUs = originUs;
        if (mStateListener != null) {
            mStateListener.onRecordProgress(ptsUs / 1000, originUs / 1000);
        }
    }

    public Surface getInputSurface() {
        return mInputSurface;
    }

    public Size getVideoSize() {
        return mVideoSize;
    }

    public int getFrameRate() {
        return mFrameRate;
    }

    public long getFrameCount() {
        return mFrames;
    }

    public long getDroppedFrameCount() {
        return mDroppedFrames;
    }
}
