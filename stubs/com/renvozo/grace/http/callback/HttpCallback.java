/*
 * Stand-in for the maker's grace HTTP library: a handler receiving the status, headers and body
 * text of a response.
 */
package com.renvozo.grace.http.callback;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.grace.http.handler.ResponseHandler;

import java.util.List;
import java.util.Map;

/** Gets the response as text, whatever its status; a failure to connect goes to onException. */
public abstract class HttpCallback extends ResponseHandler {

    public abstract void onResponse(int statusCode, Map<String, List<String>> headers, String content);

    public abstract void onException(HttpRequest request, Exception e);

    @Override
    public void handleResponse(HttpResponse response) {
        onResponse(response.getCode(), response.getHeaders(), response.getBody());
    }

    @Override
    public void handleException(HttpRequest request, Exception error) {
        onException(request, error);
    }
}
