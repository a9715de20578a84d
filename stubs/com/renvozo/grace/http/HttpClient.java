/*
 * Stand-in for the maker's grace HTTP library: the shared client sending HttpRequests through one
 * OkHttpClient (timing, connection-info and breakpoint-resume interceptors).
 */
package com.renvozo.grace.http;

import com.renvozo.grace.http.callback.FileCallback;
import com.renvozo.grace.http.callback.HttpEventListener;
import com.renvozo.grace.http.handler.ResponseHandler;
import com.renvozo.grace.http.utils.interceptor.BreakpointResumeInterceptor;
import com.renvozo.grace.http.utils.interceptor.ConnectionInfoInterceptor;
import com.renvozo.grace.http.utils.interceptor.CurrentListInterceptor;
import com.renvozo.grace.http.utils.interceptor.TimingInterceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Sends requests synchronously ({@link #execute(HttpRequest)}) or on OkHttp's dispatcher
 * ({@link #enqueue}); the handler's callbacks run on the calling thread or a dispatcher thread.
 */
public class HttpClient {

    private static final long TIMEOUT_SECONDS = 30;

    private static volatile HttpClient sInstance;

    private final TimingInterceptor mTimingInterceptor = new TimingInterceptor();
    private final ConnectionInfoInterceptor mConnectionInfoInterceptor = new ConnectionInfoInterceptor();
    private final BreakpointResumeInterceptor mBreakpointInterceptor = new BreakpointResumeInterceptor();
    private final OkHttpClient mOkHttpClient;

    private HttpClient() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(mTimingInterceptor)
                .addInterceptor(mBreakpointInterceptor)
                .addInterceptor(new CurrentListInterceptor())
                .addNetworkInterceptor(mConnectionInfoInterceptor)
                .build();
    }

    public static HttpClient getInstance() {
        if (sInstance == null) {
            synchronized (HttpClient.class) {
                if (sInstance == null) {
                    sInstance = new HttpClient();
                }
            }
        }
        return sInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /** The interceptor that turns a registered download into a Range request. */
    public BreakpointResumeInterceptor getBreakpointInterceptor() {
        return mBreakpointInterceptor;
    }

    /** Receives each request's connection address, failure and duration. */
    public void setEventListener(HttpEventListener listener) {
        mTimingInterceptor.setListener(listener);
        mConnectionInfoInterceptor.setListener(listener);
    }

    private Call newCall(HttpRequest request) {
        Call call = mOkHttpClient.newCall(request.toOkHttpRequest());
        request.attachCall(call);
        return call;
    }

    /** Sends the request on this thread. */
    public HttpResponse execute(HttpRequest request) throws IOException {
        if (request == null) {
            throw new IOException("request is null");
        }
        Call call;
        try {
            call = newCall(request);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage(), e);
        }
        Response response = call.execute();
        return new HttpResponse(request, response);
    }

    /** Sends the request on this thread and hands the outcome to the handler. */
    public void execute(HttpRequest request, ResponseHandler handler) {
        handler.setRequest(request);
        Call call;
        try {
            call = newCall(request);
        } catch (IllegalArgumentException e) {
            handler.handleException(request, e);
            return;
        }
        try {
            Response response = call.execute();
            handler.callback().onResponse(call, response);
        } catch (IOException e) {
            handler.callback().onFailure(call, e);
        }
    }

    /** Sends the request on OkHttp's dispatcher; the handler is called there. */
    public void enqueue(final HttpRequest request, final ResponseHandler handler) {
        handler.setRequest(request);
        Call call;
        try {
            call = newCall(request);
        } catch (final IllegalArgumentException e) {
            mOkHttpClient.dispatcher().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    handler.handleException(request, e);
                }
            });
            return;
        }
        call.enqueue(handler.callback());
    }

    public void executeAsync(HttpRequest request, ResponseHandler handler) {
        enqueue(request, handler);
    }

    /** Downloads the response body to the callback's save path, on the dispatcher. */
    public void download(HttpRequest request, FileCallback callback) {
        enqueue(request, callback);
    }
}
