/*
 * Stand-in for the maker's grace HTTP library: one request (URL, query, headers, form, multipart
 * parts, tag), turned into an OkHttp request when sent; it can be cancelled while running.
 */
package com.renvozo.grace.http;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A request to send through {@link HttpClient}. Without an explicit method it is a GET when it
 * has no form fields, text parts or files, else a POST: multipart when it has text parts or files
 * (form fields then go as parts too), URL-encoded otherwise.
 */
public class HttpRequest {

    public static final String GET = "GET";
    public static final String POST = "POST";

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final String mMethod;
    private String mUrl;
    private final ConcurrentHashMap<String, String> mUrlParams = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, String> mHeaders = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, String> mForms = new ConcurrentHashMap<>();
    private final Map<String, String> mTexts = new LinkedHashMap<>();
    private final Map<String, File> mFiles = new LinkedHashMap<>();
    private Object mTag;
    private Context mResumeContext;
    private volatile Call mCall;
    private volatile boolean mCanceled;

    public HttpRequest() {
        this(null);
    }

    /** @param method "GET" or "POST"; null chooses from the content. */
    public HttpRequest(String method) {
        mMethod = method == null ? null : method.toUpperCase();
    }

    public HttpRequest url(String url) {
        mUrl = url;
        return this;
    }

    public String getUrl() {
        return mUrl;
    }

    public HttpRequest addUrlParam(String key, Object value) {
        if (key != null && value != null) {
            mUrlParams.put(key, String.valueOf(value));
        }
        return this;
    }

    public HttpRequest addHeader(String name, String value) {
        if (name != null && value != null) {
            mHeaders.put(name, value);
        }
        return this;
    }

    public HttpRequest addForm(String key, Object value) {
        if (key != null && value != null) {
            mForms.put(key, String.valueOf(value));
        }
        return this;
    }

    /** A text part of a multipart body. */
    public synchronized HttpRequest addText(String key, String value) {
        if (key != null && value != null) {
            mTexts.put(key, value);
        }
        return this;
    }

    /** A file part of a multipart body. */
    public synchronized HttpRequest addFile(String key, File file) {
        if (key != null && file != null) {
            mFiles.put(key, file);
        }
        return this;
    }

    public HttpRequest addTag(Object tag) {
        mTag = tag;
        return this;
    }

    public Object getTag() {
        return mTag;
    }

    public ConcurrentHashMap<String, String> paramUrl() {
        return mUrlParams;
    }

    public ConcurrentHashMap<String, String> paramHeader() {
        return mHeaders;
    }

    public ConcurrentHashMap<String, String> paramForm() {
        return mForms;
    }

    /** The context whose storage keeps the breakpoint records of a resumable download. */
    public void setRequestFileResumeFromBreakPointContext(Context context) {
        mResumeContext = context;
    }

    public Context getRequestFileResumeFromBreakPointContext() {
        return mResumeContext;
    }

    public synchronized String getMethod() {
        if (mMethod != null) {
            return mMethod;
        }
        return mForms.isEmpty() && mTexts.isEmpty() && mFiles.isEmpty() ? GET : POST;
    }

    /** Stops the running call, if any; a call not yet started is refused when it starts. */
    public void cancel() {
        mCanceled = true;
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }

    public boolean isCanceled() {
        return mCanceled || (mCall != null && mCall.isCanceled());
    }

    void attachCall(Call call) {
        mCall = call;
        if (mCanceled) {
            call.cancel();
        }
    }

    /**
     * The OkHttp request.
     *
     * @throws IllegalArgumentException when the URL is not an http(s) URL
     */
    public synchronized Request toOkHttpRequest() {
        HttpUrl parsed = TextUtils.isEmpty(mUrl) ? null : HttpUrl.parse(mUrl);
        if (parsed == null) {
            throw new IllegalArgumentException("not an http url: " + mUrl);
        }
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        for (Map.Entry<String, String> e : mUrlParams.entrySet()) {
            urlBuilder.addQueryParameter(e.getKey(), e.getValue());
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        for (Map.Entry<String, String> e : mHeaders.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        if (mTag != null) {
            builder.tag(mTag);
        }
        String method = getMethod();
        if (GET.equals(method)) {
            builder.get();
        } else {
            builder.method(method, buildBody());
        }
        return builder.build();
    }

    private RequestBody buildBody() {
        if (!mTexts.isEmpty() || !mFiles.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : mForms.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, String> e : mTexts.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, File> e : mFiles.entrySet()) {
                File file = e.getValue();
                multipart.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(OCTET_STREAM, file));
            }
            return multipart.build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : mForms.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        return form.build();
    }
}
