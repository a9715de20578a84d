/*
 * Stand-in for the maker's grace HTTP library: the listener of a resumable download run by
 * DownloadManager.
 */
package com.renvozo.grace.http.download;

import com.renvozo.grace.http.HttpRequest;

/**
 * Receives one download's events. Sizes: progress is the bytes of the file on disk so far, total
 * the size of the whole file, totalSize the bytes fetched in this run.
 */
public abstract class DownloadListener {

    private final String mSavePath;

    /** @param savePath where the file is saved */
    public DownloadListener(String savePath) {
        mSavePath = savePath;
    }

    public String getSavePath() {
        return mSavePath;
    }

    public abstract void onProgress(long progress, long total);

    public abstract void onFinished(long progress, long total, long totalSize);

    /** @param state the HTTP status, or -1 when no response came */
    public abstract void onError(HttpRequest task, int state, Exception error);

    /** The download continues a file partly on disk from an earlier run. */
    public abstract void onResumed(long progress, long total, long totalSize);

    /** The download was cancelled; what is on disk is kept for a later resume. */
    public abstract void onPaused(long progress, long total, long totalSize);
}
