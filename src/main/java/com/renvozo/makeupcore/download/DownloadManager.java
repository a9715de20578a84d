/*
 * Runs file downloads through HttpClient and merges requests that share a URL and save path into
 * one DownloadTask, held in a concurrent map. A repeated request only adds its listener to the
 * running task, while a new one is registered with putIfAbsent before the download starts. The
 * FileCallback turns progress into a percentage for every listener. On cancel, error or finish it
 * drops the task from the map before notifying, so a later call with the same key starts afresh.
 */
package com.renvozo.makeupcore.download;

import com.renvozo.grace.http.HttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.FileCallback;
import com.renvozo.library.util.Debug.Debug;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载管理者
 */

public class DownloadManager {
    private static final String TAG = "Debug_" + DownloadManager.class.getSimpleName();
    /**
     * Maps the url+savePath key to its running task; an entry lives from registration until a
     * terminal callback removes it.
     */
    private ConcurrentHashMap<String, DownloadTask> tasks = new ConcurrentHashMap<>();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return DownloadManager.Holder.INSTANCE;
    }

    /**
     * The key is the plain concatenation of the two strings, with no separator.
     */
    private String buildKey(String url, String savePath) {
        return url + savePath;
    }

    /**
     * 计算文件下载进度
     */
    private static double calcPercent(long currentFileSize, long readFileSize, long completedSize) {
        // When both sizes match, only completedSize counts; otherwise the gap between them is
        // added. E.g. currentFileSize 1000, readFileSize 600 and completedSize 100 give (400 +
        // 100) * 100 / 1000 = 50.0, while 1000, 1000, 250 give 25.0. A currentFileSize of 0 yields
        // NaN or Infinity from the double division instead of throwing.
        double currentSize = currentFileSize == readFileSize ?
                completedSize : (currentFileSize - readFileSize) + completedSize;
        return (currentSize * 100) / currentFileSize;
    }

    private DownloadTask getTask(String key) {
        return tasks.get(key);
    }

    private void removeTask(DownloadTask task) {
        tasks.remove(buildKey(task.getUrl(), task.getSavePath()));
    }

    public DownloadTask download(String url, String savePath, final DownloadListener2 listener) {
        final String key = buildKey(url, savePath);
        // This first lookup is only a fast path; two callers can both miss it, and putIfAbsent
        // below settles that case.
        DownloadTask running = getTask(key);
        if (running != null) {
            Debug.warn(TAG, "DownloadManager download()...existTask,url=" + url);
            if (listener != null) {
                running.addListener(listener);
            }
            return running;
        } else {
            HttpRequest request = new HttpRequest();
            request.url(url);
            final DownloadTask task = DownloadTask.create(url, savePath, request);
            // The listener is attached before the task is published, so it cannot miss a callback.
            if (listener != null) {
                task.addListener(listener);
            }
            DownloadTask existing = tasks.putIfAbsent(key, task);
            // Another caller registered the same key in between, so this task is discarded
            // unstarted and the listener joins the existing one.
            if (existing != null) {
                Debug.warn(TAG, "DownloadManager download()...existTask,url=" + url);
                if (listener != null) {
                    existing.addListener(listener);
                }
                return existing;
            }
            Debug.info(TAG, "DownloadManager download()...url=" + url);

            HttpClient.getInstance().download(task.getRequest(), new FileCallback(task.getSavePath()) {
                @Override
                public void onStart(long readFileSize, long currentFileSize) {
                    // Start is reported as progress with nothing completed, e.g. readFileSize 600
                    // and currentFileSize 1000 give 40.0.
                    onProgress(readFileSize, currentFileSize, 0L);
                }

                @Override
                public void onCancel(long readFileSize, long currentFileSize, long completedSize) {
                    super.onCancel(readFileSize, currentFileSize, completedSize);
                    Debug.warn(TAG, "DownloadTask onCancel()...");
                    // Removal comes before notification, so a listener calling download again
                    // starts a new download instead of rejoining this one.
                    removeTask(task);
                    CopyOnWriteArrayList<DownloadListener2> listeners = task.getListeners();
                    // Iterating the copy-on-write list walks a snapshot, so listeners added during
                    // dispatch are not called in this round.
                    for (DownloadListener2 l : listeners) {
                        l.onCancel(task);
                    }
                }

                @Override
                public void onException(HttpRequest req, int responseCode, Exception e) {
                    Debug.error(TAG, "DownloadTask onException()... status = [" + responseCode + "], e = [" + e + "]");
                    removeTask(task);
                    CopyOnWriteArrayList<DownloadListener2> listeners = task.getListeners();
                    for (DownloadListener2 l : listeners) {
                        l.onError(task);
                    }
                }

                @Override
                public void onProgress(long readFileSize, long currentFileSize, long completedSize) {
                    double percent = calcPercent(currentFileSize, readFileSize, completedSize);
                    CopyOnWriteArrayList<DownloadListener2> listeners = task.getListeners();
                    for (DownloadListener2 l : listeners) {
                        l.onProgress(task, percent);
                    }
                }

                @Override
                public void onFinish(long readFileSize, long currentFileSize, long completedSize) {
                    removeTask(task);
                    CopyOnWriteArrayList<DownloadListener2> listeners = task.getListeners();
                    for (DownloadListener2 l : listeners) {
                        l.onComplete(task);
                    }
                }
            });
            return task;
        }
    }

    private static final class Holder {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }
}
