/*
 * Carries one download's URL, save path and request, the listeners that share it, and a caller-set
 * tag. Only create builds it. Adding listeners and reaching the request or listener list are
 * package-private, which leaves DownloadManager to wire callbacks, while outside callers just read
 * fields, set the tag or cancel.
 */
package com.renvozo.makeupcore.download;

import com.renvozo.grace.http.HttpRequest;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一个下载任务, 一个任务下面能有多个下载监听者
 */

public class DownloadTask {
    private String url;
    private String savePath;
    private Object tag;

    private HttpRequest request;
    /**
     * Copy-on-write, so listeners can be added from any thread while callbacks iterate.
     */
    private CopyOnWriteArrayList<DownloadListener2> listeners = new CopyOnWriteArrayList<>();

    private DownloadTask() {
    }

    public static DownloadTask create(String url, String savePath, HttpRequest request) {
        DownloadTask task = new DownloadTask();
        task.url = url;
        task.savePath = savePath;
        task.request = request;
        return task;
    }

    public String getUrl() {
        return url;
    }

    void addListener(DownloadListener2 listener) {
        listeners.add(listener);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getSavePath() {
        return savePath;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * Cancels through the request; a task built with a null request does nothing.
     */
    public void cancel() {
        if (request != null) {
            request.cancel();
        }
    }

    HttpRequest getRequest() {
        return request;
    }

    CopyOnWriteArrayList<DownloadListener2> getListeners() {
        return listeners;
    }

    @Override
    public String toString() {
        return "DownloadTask{" +
                "mUrl='" + url + '\'' +
                ", mSavePath='" + savePath + '\'' +
                '}';
    }
}
