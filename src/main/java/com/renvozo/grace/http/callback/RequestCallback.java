/*
 * Adapts an OkHttp Callback to three overridable handlers. A cancelled call goes to handleCancel,
 * a transport failure goes to handleException, and a received response, wrapped with the stored
 * request, goes to handleResponse. setRequest must be called before the call completes, because
 * every handler is passed the request field as it stands at that moment.
 */
package com.renvozo.grace.http.callback;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class RequestCallback {
    private HttpRequest request;

    public abstract void handleResponse(HttpResponse response);

    public abstract void handleException(HttpRequest request, Exception error);

    public void handleCancel(HttpRequest request) {

    }

    /**
     * Both paths check cancellation first, so a response that arrives after cancel is reported as
     * a cancel and never reaches handleResponse.
     */
    private Callback callback = new Callback() {

        @Override
        public void onFailure(Call call, IOException error) {
            if (call != null && call.isCanceled()) {
                handleCancel(request);
            } else {
                handleException(request, error);
            }
        }

        @Override
        public void onResponse(Call call, Response response) {
            if (call != null && call.isCanceled()) {
                handleCancel(request);
            } else {
                handleResponse(new HttpResponse(getRequest(), response));
            }
        }
    };

    public Callback callback() {
        return this.callback;
    }

    public void setRequest(HttpRequest request) {
        this.request = request;
    }

    public HttpRequest getRequest() {
        return request;
    }
}
