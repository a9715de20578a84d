/*
 * Wraps another request body and forwards its length and media type unchanged. Each time it is
 * written, it counts the bytes passing to the sink and reports the running total to an optional
 * listener after every chunk. Because writeTo builds the counting sink around whatever sink it is
 * given, progress covers exactly the bytes that the wrapped body writes.
 */
package com.renvozo.grace.http.callback.body;

import com.renvozo.grace.http.utils.DownloadLog;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {
    private static final String TAG = "a";

    private final RequestBody body;
    private final ProgressListener listener;

    private BufferedSink bufferedSink;

    public ProgressRequestBody(RequestBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }


    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            long bytesWritten = 0;
            long totalBytes = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                try {
                    super.write(source, byteCount);
                    // The total is read on the first write. A length of 0 is queried again on
                    // later writes, while -1 for unknown stays as it is. For a 20000-byte body
                    // written as 8192, 8192 and 3616 bytes, the listener sees 8192/20000,
                    // 16384/20000 and 20000/20000.
                    if (totalBytes == 0) {
                        totalBytes = contentLength();
                    }
                    bytesWritten += byteCount;
                    DownloadLog.logger.debug(TAG, "sink : " + bytesWritten + "/" + totalBytes);
                    if (listener != null) {
                        listener.onProgress(bytesWritten, totalBytes);
                    }
                } catch (IllegalStateException e) {
                    throw new IOException(e.getMessage());
                } catch (IllegalArgumentException e) {
                    throw new IOException(e.getMessage());
                }
            }
        };
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Wrapped on each call, as a retry or an interceptor writes the body again to a new sink;
        // the running byte count starts again with it.
        bufferedSink = Okio.buffer(wrapSink(sink));

        body.writeTo(bufferedSink);
        // Without this flush, the last buffered bytes would not pass through the counting sink,
        // and the listener would not hear of them, before writeTo returns.
        bufferedSink.flush();
    }

    public interface ProgressListener {
        void onProgress(long bytesWritten, long totalSize);
    }
}
