package com.renvozo.grace.http.utils.interceptor;

import java.io.IOException;
import java.net.InetSocketAddress;

import com.renvozo.grace.http.callback.PushData;

import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ConnectionInfoInterceptor implements Interceptor {
    private PushData listener;

    public void setListener(PushData listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request == null || request.url() == null ? null : request.url().toString();
        // chain.connection() is non-null only for network interceptors. Registered elsewhere, the
        // next line throws NullPointerException.
        Connection connection = chain.connection();
        InetSocketAddress address = connection.route().socketAddress();
        Response resp = chain.proceed(request);
        // Reported only after proceed returns. If proceed throws, nothing is reported.
        if (listener != null) {
            listener.onConnection(url, address.getAddress(), address.getPort());
        }

        return resp;
    }
}
