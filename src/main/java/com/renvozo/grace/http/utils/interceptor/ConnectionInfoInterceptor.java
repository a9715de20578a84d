/*
 * Reports the remote address and port of the connection each request used to an optional listener,
 * once the response has come back.
 */
package com.renvozo.grace.http.utils.interceptor;

import java.io.IOException;
import java.net.InetSocketAddress;

import com.renvozo.grace.http.callback.HttpEventListener;

import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ConnectionInfoInterceptor implements Interceptor {
    private HttpEventListener listener;

    public void setListener(HttpEventListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request == null || request.url() == null ? null : request.url().toString();
        // The connection is non-null only when this is installed as a network interceptor. The
        // address is read before proceeding, and nothing is reported if proceed throws.
        Connection connection = chain.connection();
        InetSocketAddress address = connection.route().socketAddress();
        Response resp = chain.proceed(request);
        if (listener != null) {
            listener.onConnectAddress(url, address.getAddress(), address.getPort());
        }

        return resp;
    }
}
