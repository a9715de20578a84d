/*
 * Rewrites a marked request into a ranged request that resumes a partial download. addTask
 * registers a task together with a string that locates its partial data. When a request with the
 * same URL passes through, carries the RFBP header and has no Range header, the stored record of
 * file size and bytes written is checked against the partial data. If they agree, Range is set to
 * continue from the written offset. Each registered task is removed after its first matching
 * request, whatever the outcome, so the rewrite applies once per registration.
 */
package com.renvozo.grace.http.utils.interceptor;

import android.text.TextUtils;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.utils.BreakpointStore;
import com.renvozo.grace.http.utils.DownloadLog;
import com.renvozo.grace.http.utils.ResumeFiles;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class BreakpointResumeInterceptor implements Interceptor {
    private static final String TAG = "c";

    private LinkedHashMap<HttpRequest, String> rangeHeaders = new LinkedHashMap<>();

    /**
     * Matches by exact string equality between the request URL, in OkHttp's canonical form, and
     * the task URL; if several tasks share a URL, the earliest registered wins.
     */
    private HttpRequest findTask(Request request) {
        synchronized (this) {
            Iterator<Map.Entry<HttpRequest, String>> iterator = rangeHeaders.entrySet().iterator();
            while (iterator.hasNext()) {
                HttpRequest task = iterator.next().getKey();
                if (request.url().toString().equals(task.getUrl())) {
                    return task;
                }
            }
        }
        return null;
    }

    private synchronized void removeTask(HttpRequest task) {
        rangeHeaders.remove(task);
    }

    private synchronized String getRecordedRange(HttpRequest task) {
        return rangeHeaders.get(task);
    }

    /**
     * Returns an empty string when no resume applies. A record of filesize 10000 and write 4000,
     * with 4000 bytes already written, gives bytes=4000-. If the partial data holds 3900 bytes, or
     * write has reached filesize, the record and the partial data are deleted and the download
     * starts over.
     */
    private String computeRangeHeader(HttpRequest task, String range) {
        if (task == null || TextUtils.isEmpty(task.getUrl()) || TextUtils.isEmpty(range)) {
            DownloadLog.logger.debug(TAG, DownloadLog.logPrefix() + "tryModifyRequestRangeHeader no helper request is not breakpoint resume");
            return "";
        }

        BreakpointStore store = new BreakpointStore(task.getRequestFileResumeFromBreakPointContext());
        JSONObject recorded = store.query(task.getUrl());

        // A missing record, or one lacking either field, also causes the partial data to be
        // discarded.
        if (recorded == null || !recorded.has("filesize") || !recorded.has("write")) {
            ResumeFiles.delete(range);
            DownloadLog.logger.debug(TAG, DownloadLog.logPrefix() + "tryModifyRequestRangeHeader no record request is not breakpoint resume");
            return "";
        }

        long filesize = recorded.optLong("filesize", 0);
        long write = recorded.optLong("write", 0);
        DownloadLog.logger.debug(TAG, DownloadLog.logPrefix() + "tryModifyRequestRangeHeader query in record [FileSize/Write][" + filesize + "/" + write + "]");
        // resume only when the partial file still matches the recorded write position
        if (filesize > write && filesize > 0 && ResumeFiles.written(range) == write) {
            String header = "bytes=" + String.valueOf(write) + "-";
            DownloadLog.logger.debug(TAG, DownloadLog.logPrefix() + "tryModifyRequestRangeHeader url : " + task.getUrl() + " the header is : " + header);
            return header;
        }

        store.remove(task.getUrl());
        ResumeFiles.delete(range);
        DownloadLog.logger.warn(TAG, DownloadLog.logPrefix() + "tryModifyRequestRangeHeader find the record error or file error, delete it : " + task.getUrl());
        return "";
    }

    public synchronized void addTask(HttpRequest task, String range) {
        rangeHeaders.put(task, range);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpRequest interceptTask = findTask(request);
        if (interceptTask == null) {
            DownloadLog.logger.debug(TAG, DownloadLog.logPrefix() + "Chain no task in map: " + request.url());
            return chain.proceed(request);
        }

        String flag = request.header("RFBP");
        if (TextUtils.isEmpty(flag)) {
            DownloadLog.logger.debug(TAG, DownloadLog.logPrefix() + "Chain arrive a NO-RFBP request : " + request.url());
            removeTask(interceptTask);
            return chain.proceed(request);
        }

        // A Range header already set by the caller is left as it is.
        if (!TextUtils.isEmpty(request.header("Range"))) {
            DownloadLog.logger.debug(TAG, DownloadLog.logPrefix() + "Chain arrive a RFBP request but Range has value :" + request.url() + "  Range:" + request.header("Range"));
            removeTask(interceptTask);
            return chain.proceed(request);
        }

        String range = getRecordedRange(interceptTask);
        String fixHeader = computeRangeHeader(interceptTask, range);

        if (!TextUtils.isEmpty(fixHeader)) {
            Request.Builder builder = request.newBuilder();
            // The marker header is dropped, so only the Range header is passed on with the
            // rewritten request.
            builder.removeHeader("RFBP");
            builder.header("Range", fixHeader);
            removeTask(interceptTask);
            DownloadLog.logger.debug(TAG, DownloadLog.logPrefix() + "Chain a RFBP request success : " + request.url());
            request = builder.build();
            return chain.proceed(request);
        }

        // When no range can be derived, the request proceeds as built and downloads from the
        // start.
        DownloadLog.logger.debug(TAG, DownloadLog.logPrefix() + "Chain arrive a RFBP request but Range modify nothing :" + request.url());

        removeTask(interceptTask);
        return chain.proceed(request);
    }

}
