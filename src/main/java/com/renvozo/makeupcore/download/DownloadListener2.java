/*
 * Receives a download task's progress updates and its cancel, error or completion events, each
 * with the task it concerns.
 */
package com.renvozo.makeupcore.download;

public interface DownloadListener2 {
    void onCancel(DownloadTask task);

    /**
     * @param task     当前下载任务
     * @param progress 下载的进度，范围：0~100
     */
    void onProgress(DownloadTask task, double progress);

    void onError(DownloadTask task);

    void onComplete(DownloadTask task);
}
