// Stand-in for the maker's recording statistics: what the encode receiver reports about a
// recording (frames, skips, pending frames, fence errors, draw times), kept as counters.
package com.renvozo.library.camera.component.videorecorder.encode;

import com.renvozo.library.camera.component.videorecorder.RecorderContext;

public class PushData {
    private final RecorderContext mContext;
    private long mMaxPendingCount;
    private boolean mAsync;
    private boolean mFence;
    private boolean mPrepared;
    private boolean mRecording;
    private long mFrames;
    private long mSkipped;
    private long mFenceErrors;
    private int mMaxPending;
    private long mTotalCostMs;
    private long mFenceCostMs;

    public PushData(RecorderContext context) {
        mContext = context;
    }

    public void setMaxPendingCount(long count) {
        mMaxPendingCount = count;
    }

    public void setAsyncMode(boolean async, boolean fence) {
        mAsync = async;
        mFence = fence;
    }

    public void onPrepared() {
        mPrepared = true;
    }

    public void onRelease() {
        mPrepared = false;
    }

    public void onRecordStart() {
        mRecording = true;
        mFrames = 0;
        mSkipped = 0;
        mTotalCostMs = 0;
        mFenceCostMs = 0;
    }

    public void onRecordStop() {
        mRecording = false;
    }

    public void onFrameCost(long totalMs, long fenceMs) {
        mFrames++;
        mTotalCostMs += totalMs;
        mFenceCostMs += fenceMs;
    }

    public void onFrameSkipped() {
        mSkipped++;
    }

    public void onPendingCountChanged(int count) {
        mMaxPending = Math.max(mMaxPending, count);
    }

    public void onFenceError(long result, int glVersion) {
        mFenceErrors++;
    }

    /**
     * @return a line with the recorder's name, mode and counters.
     */
    public String getStatus() {
        return (mContext == null ? "recorder" : mContext.getName())
                + " prepared=" + mPrepared + " recording=" + mRecording + " async=" + mAsync + " fence=" + mFence
                + " frames=" + mFrames + " skipped=" + mSkipped + " maxPending=" + mMaxPending + "/" + mMaxPendingCount
                + " fenceErrors=" + mFenceErrors
                + " avgCostMs=" + (mFrames == 0 ? 0 : mTotalCostMs / mFrames)
                + " avgFenceMs=" + (mFrames == 0 ? 0 : mFenceCostMs / mFrames);
    }
}
