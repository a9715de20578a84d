package com.renvozo.makeupcore.glide.progress;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * The OkHttp client Glide loads images with, and the progress listeners of the URLs being loaded.
 */
public class ProgressRegistry {

    private static final Map<String, ProgressListener> LISTENERS = new ConcurrentHashMap<>();
    private static OkHttpClient sClient;

    public static void addListener(String url, ProgressListener listener) {
        if (url != null && listener != null) {
            LISTENERS.put(url, listener);
        }
    }

    public static void removeListener(String url) {
        if (url != null) {
            LISTENERS.remove(url);
        }
    }

    /** A client whose downloads report progress to the listener added for their URL. */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .addNetworkInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            Response response = chain.proceed(request);
                            String url = request.url().toString();
                            if (response.body() == null || !LISTENERS.containsKey(url)) {
                                return response;
                            }
                            return response.newBuilder()
                                    .body(new ProgressResponseBody(url, response.body()))
                                    .build();
                        }
                    })
                    .build();
        }
        return sClient;
    }

    private static class ProgressResponseBody extends ResponseBody {

        private final String mUrl;
        private final ResponseBody mBody;
        private BufferedSource mSource;

        ProgressResponseBody(String url, ResponseBody body) {
            mUrl = url;
            mBody = body;
        }

        @Override
        public MediaType contentType() {
            return mBody.contentType();
        }

        @Override
        public long contentLength() {
            return mBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (mSource == null) {
                mSource = Okio.buffer(counting(mBody.source()));
            }
            return mSource;
        }

        private Source counting(Source source) {
            return new ForwardingSource(source) {
                private long mRead;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    if (read > 0) {
                        mRead += read;
                    }
                    ProgressListener listener = LISTENERS.get(mUrl);
                    if (listener != null) {
                        listener.onProgress(mUrl, mRead, contentLength(), null);
                    }
                    return read;
                }
            };
        }
    }
}
