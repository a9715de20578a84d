/*
 * Runs queued download requests through the shared DownloadManager, with at most maxConcurrent
 * running at once. enqueue only records a request and its URL, and start triggers the first
 * dispatch. After that, each finish, error or pause callback frees a slot and dispatches again, so
 * waiting tasks start in the order they were added. The waiting list, running list and URL map are
 * shared with the download callbacks and are only touched while holding this queue's monitor.
 * Subclasses receive per-task progress and state callbacks.
 */
package com.renvozo.grace.http.utils;

import android.content.Context;

import com.renvozo.grace.http.DownloadManager;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.download.DownloadListener;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

public abstract class DownloadQueue {

    private static final String TAG = "d";

    private int maxConcurrent = 1;
    private Context context;
    private LinkedList<HttpRequest> waitingTasks = new LinkedList<>();
    private LinkedList<HttpRequest> runningTasks = new LinkedList<>();
    private LinkedHashMap<HttpRequest, String> taskUrls = new LinkedHashMap<>();

    public DownloadQueue(final Context context, final int maxConcurrent) {
        this.context = context;
        this.maxConcurrent = maxConcurrent;
    }

    /**
     * Removing a task that is not in the running list leaves the list unchanged, but the dispatch
     * still runs and may start waiting work.
     */
    private synchronized void finishTask(final HttpRequest task) {
        runningTasks.remove(task);
        dispatch();
    }

    private void dispatch() {
        synchronized (this) {
            // A maxConcurrent of zero or less makes this check pass at once, so no task is ever
            // started.
            if (runningTasks.size() >= maxConcurrent) {
                DownloadLog.logger.debug(TAG, "strike running list : " + runningTasks.size());
                return;
            }
            if (waitingTasks.isEmpty()) {
                DownloadLog.logger.debug(TAG, "ready list is empty.");
                return;
            }
            Iterator<HttpRequest> iterator = waitingTasks.iterator();
            while (iterator.hasNext()) {
                HttpRequest task = iterator.next();
                String url = taskUrls.get(task);
                // A request without a usable URL is dropped from the waiting list instead of being
                // started.
                if (url == null || "".equals(url)) {
                    iterator.remove();
                    continue;
                }
                // With maxConcurrent 2, one task running and A, B, C waiting, A starts and leaves
                // the waiting list, while B and C stay for a later dispatch.
                if (runningTasks.size() < maxConcurrent) {
                    runningTasks.add(task);
                    startTask(task, url);
                    iterator.remove();
                }
            }
        }
    }

    private void startTask(final HttpRequest task, final String url) {
        DownloadListener listener = new DownloadListener(url) {
            @Override
            public void onProgress(long progress, long total) {
                DownloadQueue.this.onProgress(task, progress, total);
            }

            @Override
            public void onFinished(long progress, long total, long totalSize) {
                // The slot is freed and the next task dispatched before the subclass hears of the
                // finish; the error and pause paths follow the same order.
                finishTask(task);
                DownloadQueue.this.onFinished(task, progress, total, totalSize);
            }

            @Override
            public void onError(HttpRequest failedTask, int state, Exception error) {
                finishTask(task);
                DownloadQueue.this.onError(task, state, error);
            }

            @Override
            public void onResumed(long progress, long total, long totalSize) {
                // A resumed task is put back in the running list without checking maxConcurrent,
                // so the running count can exceed the limit until a task finishes.
                synchronized (DownloadQueue.this) {
                    if (!runningTasks.contains(task)) {
                        runningTasks.add(task);
                    }
                }
                DownloadQueue.this.onResumed(task, progress, total, totalSize);
            }

            @Override
            public void onPaused(long progress, long total, long totalSize) {
                finishTask(task);
                DownloadQueue.this.onPaused(task, progress, total, totalSize);
            }
        };
        DownloadManager.getInstance().download(task, listener);
    }

    public synchronized void start() {
        dispatch();
    }

    public synchronized void enqueue(final HttpRequest request, final String url) {
        waitingTasks.add(request);
        taskUrls.put(request, url);
    }

    public abstract void onProgress(HttpRequest task, long progress, long max);

    public void onFinished(HttpRequest task, long progress, long total, long totalSize) {
    }

    public abstract void onError(HttpRequest task, int state, Exception e);

    public abstract void onResumed(HttpRequest task, long progress, long total, long totalSize);

    public abstract void onPaused(HttpRequest task, long progress, long total, long totalSize);
}
