/*
 * OkHttp interceptor that adds a request signature. computeSignParams collects the URL query
 * values followed by the form-body values and strips the leading slash from the encoded path. It
 * then asks SigEntity for a signature tied to the push app id. intercept adds sig, sig_time and
 * sig_version as query parameters on GET, or as extra form fields on a form POST. With signing
 * turned off the three fields are still sent as "false", "0" and "0".
 */
package com.renvozo.pushkit;

import android.content.Context;

import com.renvozo.secret.SigEntity;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SignInterceptor implements Interceptor {
    private String[] computeSignParams(final Request request) {
        if (request == null) {
            return null;
        }
        if (!PushConfig.getInstance().isUseHttpSig()) {
            return new String[]{"false", "0", "0"};
        }
        final String method = request.method();
        HttpUrl head = request.url();
        // Only values are signed, taken by name in the iteration order of queryParameterNames; the
        // names themselves are not part of params.
        Iterator<String> iterator = head.queryParameterNames().iterator();
        final int headSize = head.querySize();
        final RequestBody reqBody = request.body();
        int bodySize = 0;
        // Body values count only for a form POST, so JSON or multipart bodies add nothing to the
        // signed values.
        if ("POST".equals(method) && reqBody instanceof FormBody) {
            bodySize = ((FormBody) reqBody).size();
        }
        SigEntity entity = null;
        String[] params = new String[headSize + bodySize];
        String item;
        int index = 0;
        while (iterator.hasNext()) {
            item = iterator.next();
            params[index] = head.queryParameter(item);
            index++;
        }
        if (bodySize > 0) {
            FormBody body = (FormBody) request.body();
            for (int i = 0; i < bodySize; i++) {
                params[index] = body.value(i);
                index++;
            }
        }
        String path = head.encodedPath();
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        // Any signing failure is logged and becomes a null result, so the request is sent unsigned
        // rather than failing.
        try {
            Context context = PushConfig.applicationContext;
            entity = SigEntity.generatorSig(path, params, PushUtil.getPushAppId(context), context);
        } catch (Throwable e) {
            PushUtil.getLogger().c("pushInterceptor errors.", e);
        }
        return entity == null ? null : new String[]{entity.sig, entity.sigTime, entity.sigVersion};
    }

    @Override public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        final String sigParams[] = computeSignParams(request);
        // A null result leaves the request as it was, apart from being rebuilt.
        if (sigParams != null && sigParams.length == 3) {
            String method = request.method();
            if ("GET".equals(method)) {
                HttpUrl url = request.url().newBuilder().addQueryParameter("sig", sigParams[0]).addQueryParameter("sig_time", sigParams[1]).addQueryParameter("sig_version", sigParams[2]).build();
                builder.url(url);
            } else if ("POST".equals(method) && request.body() instanceof FormBody) {
                // FormBody cannot be changed in place, so the existing fields are copied into a
                // new builder and the three signature fields are appended after them.
                final FormBody.Builder build = new FormBody.Builder();
                final FormBody formBody = (FormBody) request.body();
                final int size = formBody.size();
                for (int i = 0; i < size; i++) {
                    build.add(formBody.name(i), formBody.value(i));
                }
                FormBody body = build.add("sig", sigParams[0]).add("sig_time", sigParams[1]).add("sig_version", sigParams[2]).build();
                builder.post(body);
            }
        }
        // Methods other than GET and form POST reach here with the builder unchanged.
        Request newRequest = builder.build();
        return chain.proceed(newRequest);
    }
}
