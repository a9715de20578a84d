/*
 * Measures how long each request takes through the rest of the chain and reports that time, along
 * with any exception raised on the way, to an optional listener.
 */
package com.renvozo.grace.http.utils.interceptor;

import com.renvozo.grace.http.callback.HttpEventListener;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TimingInterceptor implements Interceptor {
    private HttpEventListener listener;

    public void setListener(HttpEventListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final long start = System.nanoTime();
        Response resp;
        Request request = null;
        try {
            try {
                request = chain.request();
                resp = chain.proceed(request);
            } catch (Exception e) {
                if (listener != null) {
                    String url = request == null || request.url() == null ? null : request.url().toString();
                    listener.onRequestError(url, e);
                }

                throw e;
            }
        } finally {
            final long end = System.nanoTime();
            if (listener != null) {
                String url = request == null || request.url() == null ? null : request.url().toString();
                // elapsed time in milliseconds
                listener.onRequestTime(url, (float) ((end - start) / 1E06));
            }
        }
        return resp;
    }
}
