/*
 * Stand-in for the maker's grace HTTP library: a handler saving the response body to a file,
 * reporting start, progress, end, cancellation and failure.
 */
package com.renvozo.grace.http.callback;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.grace.http.handler.ResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Writes the body to the save path. Sizes passed to the callbacks: readFileSize is the length of
 * this response's body, currentFileSize the size of the whole file (larger when a partial
 * response, 206, resumes a file already partly on disk; the body is then appended), and
 * completedSize the bytes written from this response so far. A status other than 2xx is a
 * failure.
 */
public abstract class FileCallback extends ResponseHandler {

    private static final int BUFFER_SIZE = 8192;

    private final String mSavePath;

    public FileCallback(String savePath) {
        mSavePath = savePath;
    }

    public String getSavePath() {
        return mSavePath;
    }

    public abstract void onStart(long readFileSize, long currentFileSize);

    public abstract void onProgress(long readFileSize, long currentFileSize, long completedSize);

    public abstract void onFinish(long readFileSize, long currentFileSize, long completedSize);

    public abstract void onException(HttpRequest request, int responseCode, Exception e);

    /** The request was cancelled before the file was complete. */
    public void onCancel(long readFileSize, long currentFileSize, long completedSize) {
    }

    @Override
    public void handleResponse(HttpResponse httpResponse) {
        HttpRequest request = httpResponse.getRequest();
        Response response = httpResponse.getResponse();
        int code = httpResponse.getCode();
        ResponseBody body = response == null ? null : response.body();
        if (response == null || !response.isSuccessful() || body == null) {
            if (body != null) {
                body.close();
            }
            onException(request, code, new IOException("download failed, status " + code));
            return;
        }
        boolean partial = code == 206;
        long readFileSize = body.contentLength();
        long currentFileSize = partial ? totalFromContentRange(response.header("Content-Range"), readFileSize)
                : readFileSize;
        long completed = 0;
        File file = new File(mSavePath);
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        onStart(readFileSize, currentFileSize);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = body.byteStream();
            out = new FileOutputStream(file, partial);
            byte[] buffer = new byte[BUFFER_SIZE];
            long step = readFileSize > 0 ? Math.max(BUFFER_SIZE, readFileSize / 100) : BUFFER_SIZE * 16L;
            long lastReported = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                completed += n;
                if (completed - lastReported >= step) {
                    lastReported = completed;
                    onProgress(readFileSize, currentFileSize, completed);
                }
            }
            out.flush();
        } catch (IOException e) {
            close(in);
            close(out);
            body.close();
            if (request != null && request.isCanceled()) {
                onCancel(readFileSize, currentFileSize, completed);
            } else {
                onException(request, code, e);
            }
            return;
        }
        close(in);
        close(out);
        body.close();
        if (readFileSize < 0) {
            readFileSize = completed;
            currentFileSize = partial ? currentFileSize : completed;
        }
        onProgress(readFileSize, currentFileSize, completed);
        onFinish(readFileSize, currentFileSize, completed);
    }

    @Override
    public void handleException(HttpRequest request, Exception error) {
        onException(request, -1, error);
    }

    @Override
    public void handleCancel(HttpRequest request) {
        onCancel(0, 0, 0);
    }

    /** The total of "bytes 400-999/1000"; the fallback when absent or unknown. */
    private static long totalFromContentRange(String contentRange, long fallback) {
        if (contentRange == null) {
            return fallback;
        }
        int slash = contentRange.lastIndexOf('/');
        if (slash < 0) {
            return fallback;
        }
        try {
            return Long.parseLong(contentRange.substring(slash + 1).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
