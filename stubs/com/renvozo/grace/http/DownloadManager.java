/*
 * Stand-in for the maker's grace HTTP library: resumable downloads. Progress is recorded per URL,
 * so a later download of the same URL to the same file continues where the last one stopped.
 */
package com.renvozo.grace.http;

import android.content.Context;

import com.renvozo.grace.http.callback.FileCallback;
import com.renvozo.grace.http.download.DownloadListener;
import com.renvozo.grace.http.utils.BreakpointStore;
import com.renvozo.library.application.BaseApplication;

/** Runs downloads through {@link HttpClient} with breakpoint resume. */
public class DownloadManager {

    /** Header marking a request the breakpoint interceptor may turn into a Range request. */
    public static final String RESUME_HEADER = "RFBP";

    private static final DownloadManager INSTANCE = new DownloadManager();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /** Downloads the task's URL to the listener's save path. */
    public void download(final HttpRequest task, final DownloadListener listener) {
        Context context = task.getRequestFileResumeFromBreakPointContext();
        if (context == null) {
            context = BaseApplication.getApplication();
            task.setRequestFileResumeFromBreakPointContext(context);
        }
        final BreakpointStore store = new BreakpointStore(context);
        final String url = task.getUrl();
        task.addHeader(RESUME_HEADER, "1");
        HttpClient.getInstance().getBreakpointInterceptor().addTask(task, listener.getSavePath());
        HttpClient.getInstance().download(task, new FileCallback(listener.getSavePath()) {
            private long mOffset;

            @Override
            public void onStart(long readFileSize, long currentFileSize) {
                mOffset = readFileSize >= 0 && currentFileSize > readFileSize ? currentFileSize - readFileSize : 0;
                if (mOffset > 0) {
                    listener.onResumed(mOffset, currentFileSize, readFileSize);
                }
            }

            @Override
            public void onProgress(long readFileSize, long currentFileSize, long completedSize) {
                if (currentFileSize > 0) {
                    store.save(url, currentFileSize, mOffset + completedSize);
                }
                listener.onProgress(mOffset + completedSize, currentFileSize);
            }

            @Override
            public void onFinish(long readFileSize, long currentFileSize, long completedSize) {
                store.remove(url);
                listener.onFinished(mOffset + completedSize, currentFileSize, completedSize);
            }

            @Override
            public void onCancel(long readFileSize, long currentFileSize, long completedSize) {
                listener.onPaused(mOffset + completedSize, currentFileSize, completedSize);
            }

            @Override
            public void onException(HttpRequest request, int responseCode, Exception e) {
                listener.onError(task, responseCode, e);
            }
        });
    }
}
