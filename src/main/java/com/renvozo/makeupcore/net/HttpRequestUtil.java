/*
 * Sends HTTP requests through the shared HttpClient, or through raw OkHttp for file uploads,
 * choosing a GET, form or multipart request from which arguments are filled. buildRequest is the
 * single decision point: sendRequest and sendRequestWithHeaders build through it, execute
 * synchronously and return null if execution throws. executeRequest and executeRequestSimple wrap
 * those calls and turn the outcome into onSuccess or onFailure calls on a RequestCallback.
 * postAsync and requestAsync run those wrappers on this class's own thread pool. sendRequestAsync
 * instead queues on HttpClient, and uploadFile posts a file's bytes on the pool.
 */
package com.renvozo.makeupcore.net;

import android.os.Process;
import android.text.TextUtils;

import com.renvozo.grace.http.HttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.grace.http.handler.ResponseHandler;
import com.renvozo.library.util.Debug.Debug;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequestUtil {
    private static HttpRequestUtil instance;
    /**
     * Core size 0, an unbounded maximum and a SynchronousQueue mean each task either takes an idle
     * thread or starts a new one, so tasks never wait in a queue; idle threads end after 60
     * seconds.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue(), new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            // Threads are named with a counter starting at 1, e.g. Makeup-HttpRequestUtil #1, then
            // #2.
            Thread t = new Thread(r, "Makeup-HttpRequestUtil #" + this.threadNumber.getAndIncrement()) {
                public void run() {
                    // 10 is Android's background priority; it is set inside run because
                    // setThreadPriority applies to the calling thread.
                    Process.setThreadPriority(10);
                    super.run();
                }
            };
            return t;
        }
    });

    /**
     * Used only by uploadFile; every other method goes through HttpClient.
     */
    private final OkHttpClient client = new OkHttpClient();

    private HttpRequestUtil() {
    }

    public static HttpRequestUtil getInstance() {
        if (instance == null) {
            instance = new HttpRequestUtil();
        }
        return instance;
    }

    private void addFormParams(HttpRequest request, HashMap<String, String> params) {
        Iterator iterator = params.entrySet().iterator();

        while (iterator.hasNext()) {
            Entry entry = (Entry) iterator.next();
            // Concatenating with an empty string turns keys and values into text, so a null value
            // is sent as the text null.
            request.addForm("" + entry.getKey(), "" + entry.getValue());
        }

    }

    private String executeRequest(String url, HashMap<String, String> headers, HashMap<String, String> params, HashMap<String, File> files, RequestCallback<String> listener) {
        // Stays -1 when no response object comes back.
        int statusCode = -1;
        String rsp = null;
        String exceptionString = "-1";
        boolean isOnSuccessOccur = false;
        String returnString;

        try {
            HttpResponse response = this.sendRequestWithHeaders(url, headers, params, files, listener);
            if (response != null) {
                rsp = response.getBody();
                statusCode = response.getCode();
            }
        } catch (Throwable throwable) {
            // Any throwable from sending replaces the body with the REQUEST_FAILED marker, which
            // then passes through the same checks in finally as a real body.
            rsp = HttpErrors.REQUEST_FAILED;
            Debug.error("HttpRequestUtil", throwable);
        } finally {
            // 无论请求是否异常都通知 listener
            returnString = rsp;
            // A non-empty body goes to onSuccess with the status code; if onSuccess itself throws,
            // onFailure receives the body and the text -1.
            if (!TextUtils.isEmpty(rsp)) {
                if (listener != null) {
                    try {
                        Debug.info("HttpRequestUtil", "[" + Thread.currentThread().getName() + "]" + " response str = " + rsp);
                        isOnSuccessOccur = true;
                    } catch (Throwable e) {
                        Debug.error("HttpRequestUtil", e);
                        returnString = HttpErrors.EMPTY_RESPONSE;
                        if (listener != null) {
                            listener.onFailure(statusCode, null, returnString);
                        }
                    }
                }

                if (isOnSuccessOccur) {
                    try {
                        listener.onSuccess(statusCode, returnString);
                    } catch (Throwable e) {
                        Debug.error("HttpRequestUtil", e);
                        listener.onFailure(statusCode, returnString, exceptionString);
                    }
                }
            } else if (listener != null) {
                // An empty or missing body goes to onFailure, a missing one replaced by
                // EMPTY_RESPONSE; the status is -1 if no response arrived.
                if (returnString == null) {
                    returnString = HttpErrors.EMPTY_RESPONSE;
                }
                listener.onFailure(statusCode, null, returnString);
            }
        }

        // Returns the text the callback was given: the body, the failure marker or EMPTY_RESPONSE.
        return returnString;
    }

    /**
     * 添加文件参数
     *
     * @param params
     */
    private void addFileParams(HttpRequest request, HashMap<String, File> params) {
        if (params != null) {
            Iterator iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry entry = (Entry) iterator.next();
                request.addFile((String) entry.getKey(), (File) entry.getValue());
            }

        }
    }

    /**
     * 添加文本参数
     *
     * @param params
     */
    private void addTextParams(HttpRequest request, HashMap<String, String> params) {
        Iterator iterator = params.entrySet().iterator();

        while (iterator.hasNext()) {
            Entry entry = (Entry) iterator.next();
            // Same text conversion as addFormParams, but the pairs become multipart text parts
            // instead of form fields.
            request.addText("" + entry.getKey(), "" + entry.getValue());
        }

    }
    /**
     * 添加自定头部参数
     *
     * @param headersParams
     */
    private void addHeaders(HttpRequest request, HashMap<String, String> headersParams) {
        Iterator iterator = headersParams.entrySet().iterator();

        while (iterator.hasNext()) {
            Entry entry = (Entry) iterator.next();
            request.addHeader((String) entry.getKey(), (String) entry.getValue());
        }

    }

    /*
     *
     * 创建基本请求
     */
    private HttpRequest buildFormRequest(String url, HashMap<String, String> params, HashMap<String, File> files, RequestCallback<String> listener) {
        HttpRequest request = new HttpRequest();
        // A null or empty url yields null instead of a request.
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            request.url(url);
            if (params != null && params.size() > 0) {
                this.addFormParams(request, params);
            }

            if (files != null && files.size() > 0) {
                this.addFileParams(request, files);
            }

            return request;
        }
    }

    /**
     * 执行请求，不带header
     */
    private String executeRequestSimple(String url, HashMap<String, String> params, HashMap<String, File> files, RequestCallback<String> listener) {
        // Same flow as executeRequest, except the request goes through sendRequest, so no custom
        // headers are added.
        int statusCode = -1;
        String rsp = null;
        String exceptionString = "-1";
        boolean isOnSuccessOccur = false;
        String returnString;

        try {
            HttpResponse response = this.sendRequest(url, params, files, listener);
            if (response != null) {
                rsp = response.getBody();
                statusCode = response.getCode();
            }
        } catch (Throwable throwable) {
            rsp = HttpErrors.REQUEST_FAILED;
            Debug.error("HttpRequestUtil", throwable);
        } finally {
            // 无论请求是否异常都通知 listener
            returnString = rsp;
            if (!TextUtils.isEmpty(rsp)) {
                if (listener != null) {
                    try {
                        Debug.info("HttpRequestUtil", "[" + Thread.currentThread().getName() + "]" + " response str = " + rsp);
                        isOnSuccessOccur = true;
                    } catch (Throwable e) {
                        Debug.error("HttpRequestUtil", e);
                        returnString = HttpErrors.EMPTY_RESPONSE;
                        if (listener != null) {
                            listener.onFailure(statusCode, null, returnString);
                        }
                    }
                }

                if (isOnSuccessOccur) {
                    try {
                        listener.onSuccess(statusCode, returnString);
                    } catch (Throwable e) {
                        Debug.error("HttpRequestUtil", e);
                        listener.onFailure(statusCode, returnString, exceptionString);
                    }
                }
            } else if (listener != null) {
                if (returnString == null) {
                    returnString = HttpErrors.EMPTY_RESPONSE;
                }
                listener.onFailure(statusCode, null, returnString);
            }
        }

        return returnString;
    }


    public HttpRequest buildGetRequest(String url, HashMap<String, String> params, RequestCallback<String> listener) {
        HttpRequest request = new HttpRequest();
        request.url(url);
        // params may be null or empty; addUrlParams then adds nothing and the url is used as
        // given.
        this.addUrlParams(request, params);
        return request;
    }

    /**
     * 请求到服务器
     *
     */
    public HttpResponse sendRequest(String url, HashMap<String, String> params, HashMap<String, File> files, RequestCallback<String> listener) {
        Debug.debug("HttpRequestUtil", "[" + Thread.currentThread().getName() + "] " + "request url = " + url);
        HttpRequest request = this.buildRequest(url, params, files, listener);
        HttpResponse response = null;

        // Exceptions from execute are printed and swallowed, so callers get null rather than an
        // exception.
        try {
            response = HttpClient.getInstance().execute(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * 请求带header到服务器
     */
    public HttpResponse sendRequestWithHeaders(String url, HashMap<String, String> headers, HashMap<String, String> params, HashMap<String, File> files, RequestCallback<String> listener) {
        Debug.debug("HttpRequestUtil", "[" + Thread.currentThread().getName() + "] " + "request url = " + url);
        HttpRequest request = this.buildRequest(url, params, files, listener);
        // Custom headers are added after building, whichever of GET, form or multipart
        // buildRequest chose.
        if (headers != null && headers.size() > 0) {
            this.addHeaders(request, headers);
        }

        HttpResponse response = null;

        try {
            response = HttpClient.getInstance().execute(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 添加URL请求参数，会拼接在请求URL里面，一般用于GET请求
     *
     * @param params
     */
    public void addUrlParams(HttpRequest request, HashMap<String, String> params) {
        if (params != null) {
            Iterator iterator = params.entrySet().iterator();

            while (iterator.hasNext()) {
                Entry entry = (Entry) iterator.next();
                request.addUrlParam((String) entry.getKey(), (String) entry.getValue());
            }

        }
    }

    /**
     * 异步方式请求到响应
     *
     */
    public void sendRequestAsync(String url, ResponseHandler listener) {
        Debug.debug("HttpRequestUtil", "[" + Thread.currentThread().getName() + "] " + "request url = " + url);
        // With no params or files, buildRequest always yields a GET with no query parameters
        // added.
        HttpRequest request = this.buildRequest(url, (HashMap) null, (HashMap) null, (RequestCallback) null);
        HttpClient.getInstance().enqueue(request, listener);
    }

    public void uploadFile(final String url, final String filePath, final ResponseCallback callback) {
        // The whole upload runs on a pool thread, so the callback is invoked on that thread, not
        // the caller's.
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                final Request.Builder builder = new Request.Builder();

                try {
                    // The file's raw bytes form the body as application/octet-stream, not a
                    // multipart form; a failure while building it reports onFailure and returns
                    // before any call is made.
                    RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), new File(filePath));
                    builder.url(url);
                    builder.post(body);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                    return;
                }
                Request request = builder.build();

                // try-with-resources closes the response after its body has been read.
                try (Response response = HttpRequestUtil.this.client.newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        // Non-2xx statuses become an IOException so they reach the same onFailure
                        // path as network errors.
                        throw new IOException("Unexpected code " + response);
                    } else {
                        // Any successful response delivers the body to onSuccess.
                        if (callback != null) {
                            callback.onSuccess(response.body().string());
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });
    }

    /**
     * 创建表单POST参数
     *
     */
    public HttpRequest buildMultipartRequest(String url, HashMap<String, String> params, HashMap<String, File> files, RequestCallback<String> listener) {
        HttpRequest request = new HttpRequest();
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            request.url(url);
            if (params != null && params.size() > 0) {
                // Text fields become multipart text parts alongside the file parts.
                this.addTextParams(request, params);
            }

            if (files != null && files.size() > 0) {
                this.addFileParams(request, files);
            }

            return request;
        }
    }
    /**
     * 异步方式请求到响应
     *
     */
    public void postAsync(final String url, final HashMap<String, String> headers, final HashMap<String, String> params, final HashMap<String, File> files, final RequestCallback<String> listener) {
        this.executor.execute(new Runnable() {
            public void run() {
                // Runs synchronously on the pool thread, so the listener is called there.
                HttpRequestUtil.this.executeRequest(url, headers, params, files, listener);
            }
        });
    }

    public void requestAsync(final String url, final HashMap<String, String> params, final HashMap<String, File> files, final RequestCallback<String> listener) {
        this.executor.execute(new Runnable() {
            public void run() {
                // Same as postAsync but without custom headers.
                HttpRequestUtil.this.executeRequestSimple(url, params, files, listener);
            }
        });
    }
    public HttpRequest buildRequest(String url, HashMap<String, String> params, HashMap<String, File> files, RequestCallback<String> listener) {
        // && binds tighter than ||: params {a=1} with no files gives a form request, any non-empty
        // files map gives multipart, and null or empty params and files give a GET.
        return params != null && !params.isEmpty() || files != null && !files.isEmpty() ? this.buildRequestForParams(url, params, files, listener) : this.buildGetRequest(url, params, listener);
    }

    /**
     * 创建表单POST参数
     * 如果文件大于0，创建表单POST请求，否则创建表单request
     *
     */
    public HttpRequest buildRequestForParams(String url, HashMap<String, String> params, HashMap<String, File> files, RequestCallback<String> listener) {
        // From buildRequest, params or files is non-empty here; any files select multipart,
        // otherwise params become form fields.
        return files != null && files.size() > 0 ? this.buildMultipartRequest(url, params, files, listener) : this.buildFormRequest(url, params, files, listener);
    }
}
