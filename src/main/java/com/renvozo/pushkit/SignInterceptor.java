package com.renvozo.pushkit;

import android.content.Context;

import com.renvozo.secret.SigEntity;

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
        Iterator<String> iterator = head.n().iterator();
        final int headSize = head.m();
        final RequestBody reqBody = request.body();
        int bodySize = 0;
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
                params[index] = body.d(i);
                index++;
            }
        }
        String path = head.h();
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        try {
            Context context = PushConfig2.appContext;
            entity = SigEntity.generatorSig(path, params, PushUtil.getPushAppId(context), context);
        } catch (Throwable e) {
            PushUtil.getLogger().c("pushInterceptor errors.", e);
        }
        return new String[]{entity.sig, entity.sigTime, entity.sigVersion};
    }

    @Override public Response intercept(Chain chain) {
        final Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        final String sigParams[] = computeSignParams(request);
        if (sigParams != null && sigParams.length == 3) {
            String method = request.method();
            if ("GET".equals(method)) {
                HttpUrl url = request.url().newBuilder().b("sig", sigParams[0]).b("sig_time", sigParams[1]).b("sig_version", sigParams[2]).build();
                builder.url(url);
            } else if ("POST".equals(method)) {
                final FormBody.Builder build = new FormBody.Builder();
                final FormBody formBody = (FormBody) request.body();
                final int size = formBody.size();
                for (int i = 0; i < size; i++) {
                    build.a(formBody.b(i), formBody.d(i));
                }
                FormBody body = build.a("sig", sigParams[0]).a("sig_time", sigParams[1]).a("sig_version", sigParams[2]).build();
                builder.a(body);
            }
        }
        Request newRequest = builder.build();
        return chain.proceed(newRequest);
    }
}
