package com.renvozo.makeupcore.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renvozo.makeupcore.bean.ErrorBean;
import com.renvozo.makeupcore.config.GsonConfig;
import com.renvozo.makeupcore.util.ThreadUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Base of the server APIs: sends the request off the main thread, reads the JSON answer into the
 * callback's type and reports through {@link RequestCallback}.
 */
public class BaseApi {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * @param method "GET" (parameters in the query) or "POST" (form body)
     */
    protected <T> void request(final String url, final RequestParams params, final String method,
                               final RequestCallback<T> callback) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                execute(url, params, method, callback);
            }
        });
    }

    private <T> void execute(String url, RequestParams params, String method, final RequestCallback<T> callback) {
        final int code;
        final String text;
        try {
            Response response = CLIENT.newCall(buildRequest(url, params, method)).execute();
            code = response.code();
            text = response.body() != null ? response.body().string() : "";
            response.close();
        } catch (final IOException | RuntimeException e) {
            if (callback != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(-1, null, e.toString());
                        callback.onException(new APIException(-1, APIException.TYPE_NETWORK, null, e));
                        callback.onFinish();
                    }
                });
            }
            return;
        }
        if (callback == null) {
            return;
        }
        callback.onResponse(code, text);
        if (code < 200 || code >= 300) {
            final ErrorBean error = parseError(code, text);
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(code, text, null);
                    callback.onError(error);
                    callback.onFinish();
                }
            });
            return;
        }
        final T data;
        try {
            data = parse(text, callback);
        } catch (final RuntimeException e) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(code, text, e.toString());
                    callback.onException(new APIException(code, APIException.TYPE_PARSE, text, e));
                    callback.onFinish();
                }
            });
            return;
        }
        callback.onDataReceived(code, data);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(code, data);
                callback.onCompleted(code, data);
                callback.onFinish();
            }
        });
    }

    private static Request buildRequest(String url, RequestParams params, String method) {
        Map<String, String> map = params != null ? params.getParams() : null;
        Request.Builder builder = new Request.Builder();
        if ("POST".equalsIgnoreCase(method)) {
            FormBody.Builder form = new FormBody.Builder();
            if (map != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
            return builder.url(url).post(form.build()).build();
        }
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.url(urlBuilder.build()).get().build();
    }

    static Gson gson() {
        GsonBuilder builder = new GsonBuilder();
        GsonConfig.apply(builder);
        return builder.create();
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(String text, RequestCallback<T> callback) {
        Type type = dataType(callback.getClass());
        if (type == null || type == String.class || type == Object.class) {
            return (T) text;
        }
        T data = gson().fromJson(text, type);
        if (data == null) {
            throw new IllegalStateException("empty answer");
        }
        return data;
    }

    /** The T a callback class was declared with, walking up its superclasses. */
    private static Type dataType(Class<?> cls) {
        while (cls != null && cls != Object.class) {
            Type superType = cls.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type raw = ((ParameterizedType) superType).getRawType();
                if (raw == RequestCallback.class || raw == ApiCallback.class) {
                    return ((ParameterizedType) superType).getActualTypeArguments()[0];
                }
            }
            cls = cls.getSuperclass();
        }
        return null;
    }

    private static ErrorBean parseError(int code, String text) {
        try {
            ErrorBean error = new Gson().fromJson(text, ErrorBean.class);
            if (error != null && error.getError() != null) {
                if (error.getCode() == 0) {
                    error.setCode(code);
                }
                return error;
            }
        } catch (RuntimeException e) {
            // not a JSON error body
        }
        return new ErrorBean(code, text);
    }

    private static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
