/*
 * Stand-in for the maker's APM SDK client: keeps every upload in memory and posts it to the APM
 * server. A server on a *.example host is a placeholder, so the upload fails as offline there.
 */
package com.renvozo.library.optimus.apm;

import android.app.Application;
import android.util.Log;

import com.renvozo.library.optimus.apm.File.ApmFile;
import com.renvozo.library.optimus.apm.File.FileLogger;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends APM records of one app. The server is read from the system property "apm.server.url".
 */
public class ApmClient {

    private static final String TAG = "ApmClient";
    private static final String DEFAULT_SERVER = "https://apm.example/apm/upload";
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    /** Every upload handed to any client in this process, oldest first. */
    private static final List<ApmRequest> sUploads = Collections.synchronizedList(new ArrayList<ApmRequest>());

    private final boolean mEnabled;
    private final String mAppName;
    private final ApmContext mApmContext = new ApmContext();
    private final OkHttpClient mHttpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private ApmClient(Builder builder) {
        mEnabled = builder.mEnabled;
        mAppName = builder.mAppName;
    }

    public ApmContext getApmContext() {
        return mApmContext;
    }

    /** Uploads recorded so far in this process. */
    public static List<ApmRequest> getRecordedUploads() {
        synchronized (sUploads) {
            return new ArrayList<>(sUploads);
        }
    }

    /**
     * Sends the request, on the caller's thread unless it is asynchronous.
     */
    public void enqueue(final ApmRequest request) {
        request.attach(this);
        if (request.isAsync()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    request.submit();
                }
            }, "ApmClient-enqueue").start();
        } else {
            request.submit();
        }
    }

    /**
     * Sends data under type on the caller's thread and reports the outcome to callback.
     */
    public void upload(String type, byte[] data, List<ApmFile> files, UploadCallback callback) {
        ApmRequest request = new ApmRequest.Builder(type).setData(data).setAsync(false).build();
        request.attach(this);
        if (callback != null) {
            callback.onStart();
            if (files != null && !files.isEmpty()) {
                callback.onFilesUploaded(files);
            }
        }
        ApmResponse response = send(request);
        if (callback != null) {
            callback.onProgress(1, 1);
            callback.onComplete(response.isSuccess(), response);
        }
    }

    ApmResponse send(ApmRequest request) {
        sUploads.add(request);
        if (!mEnabled) {
            return new ApmResponse(false, -1, "apm disabled");
        }
        String server = System.getProperty("apm.server.url", DEFAULT_SERVER);
        HttpUrl url = HttpUrl.parse(server);
        try {
            if (url == null) {
                throw new IOException("bad apm server " + server);
            }
            if (url.host().endsWith(".example")) {
                throw new UnknownHostException(url.host() + ": placeholder host, offline");
            }
            Request httpRequest = new Request.Builder()
                    .url(url.newBuilder()
                            .addQueryParameter("app", mAppName)
                            .addQueryParameter("type", request.getType())
                            .addQueryParameter("uid", mApmContext.getUid())
                            .build())
                    .post(RequestBody.create(OCTET_STREAM, request.getData() == null ? new byte[0] : request.getData()))
                    .build();
            Response response = mHttpClient.newCall(httpRequest).execute();
            try {
                return new ApmResponse(response.isSuccessful(), response.code(), response.message());
            } finally {
                response.close();
            }
        } catch (IOException e) {
            if (mApmContext.isLogEnabled() || mApmContext.isDebug() || FileLogger.isDebug()) {
                Log.w(TAG, "upload " + request.getType() + " failed: " + e);
            }
            return new ApmResponse(false, -1, e.toString());
        }
    }

    public interface UploadCallback {
        void onStart();

        void onComplete(boolean success, ApmResponse response);

        void onFilesUploaded(List<ApmFile> files);

        void onProgress(int current, int total);
    }

    public static class Builder {
        private boolean mEnabled;
        private String mAppName;

        /** The application may be null; records are only kept and sent. */
        public Builder(Application application) {
        }

        public Builder setEnabled(boolean enabled) {
            mEnabled = enabled;
            return this;
        }

        public Builder setAppName(String appName) {
            mAppName = appName;
            return this;
        }

        public ApmClient build() {
            return new ApmClient(this);
        }
    }
}
