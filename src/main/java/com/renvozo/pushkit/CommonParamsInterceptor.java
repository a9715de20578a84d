/*
 * OkHttp interceptor that appends device, app and user parameters to outgoing GET query strings
 * and form-encoded POST bodies. Device-level values are gathered once and cached in cachedHeaders.
 * Per-request values such as language, country, bind time and ids are layered on a fresh copy of
 * that cache on each call. The merged map is logged only when its text differs from the text last
 * logged. The static getters read a named parameter back out of the request behind a response.
 */
package com.renvozo.pushkit;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CommonParamsInterceptor implements Interceptor {
    /**
     * Device-level params built on first use and returned as-is afterwards; buildRequestParams
     * copies it, so per-request additions are not written into the cache.
     */
    private HashMap<String, String> cachedHeaders;
    /**
     * Text of the params last logged, kept so identical consecutive param sets produce one log
     * line.
     */
    private String lastLoggedParams;

    public static String getLang(Response response) {
        return getRequestParam(response, "lang");
    }

    public static String getCountry(Response response) {
        return getRequestParam(response, "country");
    }

    /**
     * Returns the first match for name from the response's request: query params for GET, form
     * fields for POST, and null for other methods, a null response or an empty name. POST names
     * are compared and values returned in encoded form, while GET compares and returns decoded
     * query parts.
     */
    public static String getRequestParam(Response response, String name) {
        if (response == null || response.request() == null || TextUtils.isEmpty(name)) {
            return null;
        }
        String method = response.request().method();
        if (!"GET".equals(method)) {
            if (!"POST".equals(method)) {
                return null;
            }
            // The body is required to be a FormBody here; a POST with any other body type fails
            // this cast.
            FormBody form = (FormBody) response.request().body();
            int size = form.size();
            for (int i = 0; i < size; i++) {
                if (name.equals(form.encodedName(i))) {
                    return form.encodedValue(i);
                }
            }
            return null;
        } else {
            HttpUrl url = response.request().url();
            int querySize = url.querySize();
            for (int j = 0; j < querySize; j++) {
                if (name.equals(url.queryParameterName(j))) {
                    return url.queryParameterValue(j);
                }
            }
            return null;
        }
    }

    /**
     * Returns the cache when it is already set, so these values are read from config and the
     * device only once per interceptor instance.
     */
    private HashMap<String, String> buildCommonParams() {
        if (this.cachedHeaders != null) {
            return this.cachedHeaders;
        }
        HashMap<String, String> header = new HashMap();
        Context context = PushConfig.applicationContext;
        String push_app_id = PushUtil.getPushAppId(context);
        header.put("app_id", push_app_id);
        header.put("device_id", DeviceInfo.getDeviceId(context));
        header.put("sdk_version", PushConfig.sdkVersion);
        header.put("source", PushConfig.getInstance().getFlavor());
        header.put("manufacturer", Build.MANUFACTURER);
        header.put("device_model", Build.MODEL);
        header.put("os_version", PushUtil.getSdkVersion());
        header.put("os_type", Integer.toString(2));
        header.put("version", PushServerApi.getOsVersion(context, push_app_id));
        header.put("version_code", Integer.toString(PushUtil.getVersionCode(context)));
        this.cachedHeaders = header;
        return this.cachedHeaders;
    }

    /**
     * Logs the last path segment of url with params when params differ from the previous logged
     * text; empty params are neither logged nor stored. For example "/push/v3/bind" logs as "bind
     * -> {...}", while "/a/" keeps the whole url because idx+1 equals the length.
     */
    private void logParamsChanged(String url, String params) {
        if (TextUtils.isEmpty(params)) {
            return;
        }
        if (!params.equals(this.lastLoggedParams)) {
            this.lastLoggedParams = params;
            int idx = url.lastIndexOf("/");
            if (idx >= 0 && idx + 1 < url.length()) {
                url = url.substring(idx + 1);
            }
            PushUtil.getLogger().info(url + " -> " + this.lastLoggedParams);
        }
    }

    /**
     * Copies the cached common params and adds per-request fields: last_bind and uid are left out
     * when zero and imei and gid when empty, while lang and country are put on every call, even
     * when null.
     */
    private HashMap<String, String> buildRequestParams() {
        HashMap map = new HashMap(buildCommonParams());
        long last_bind_time = PushConfig.getInstance().getBindTokenLastTime();
        if (last_bind_time != 0) {
            map.put("last_bind", Long.toString(last_bind_time));
        }
        map.put("lang", DeviceInfo.getLang(PushConfig.applicationContext));
        map.put("country", DeviceInfo.getCountry(PushConfig.applicationContext));
        String imei = PushConfig.getInstance().getImei();
        if (!TextUtils.isEmpty(imei)) {
            map.put("imei", imei);
        }
        String gid = PushConfig.getInstance().getGid();
        if (!TextUtils.isEmpty(gid)) {
            map.put("gid", gid);
        }
        long uid = PushConfig.getInstance().getUid();
        if (uid != 0) {
            map.put("uid", Long.toString(uid));
        }
        return map;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        HashMap<String, String> commonParams = buildRequestParams();
        // The map's toString text is what gets compared, so any changed value produces a new log
        // line.
        logParamsChanged(request.url().encodedPath(), commonParams.toString());
        Iterator<String> keyIterator = commonParams.keySet().iterator();
        String method = request.method();
        String next;
        HttpUrl.Builder url;
        FormBody.Builder builder;
        FormBody form;
        // Only GET and form POST requests gain the params; others pass through unchanged. HashMap
        // order is unspecified, so the order of appended params can vary.
        if ("GET".equals(method)) {
            url = request.url().newBuilder();
            while (keyIterator.hasNext()) {
                next = keyIterator.next();
                url.addQueryParameter(next, commonParams.get(next));
            }
            requestBuilder.url(url.build());
        } else if ("POST".equals(method) && request.body() instanceof FormBody) {
            builder = new FormBody.Builder();
            form = (FormBody) request.body();
            int size = form.size();
            for (int i = 0; i < size; i++) {
                builder.add(form.name(i), form.value(i));
            }
            while (keyIterator.hasNext()) {
                next = keyIterator.next();
                builder.add(next, commonParams.get(next));
            }
            requestBuilder.post(builder.build());
        }
        return chain.proceed(requestBuilder.build());
    }
}
