/*
 * Stand-in for the maker's grace HTTP library: the answer to an HttpRequest, over OkHttp's
 * Response.
 */
package com.renvozo.grace.http;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

/** Status, headers and body of a response; the body text is read once and kept. */
public class HttpResponse {

    private final HttpRequest mRequest;
    private final Response mResponse;
    private String mBody;
    private boolean mBodyRead;

    public HttpResponse(HttpRequest request, Response response) {
        mRequest = request;
        mResponse = response;
    }

    public HttpRequest getRequest() {
        return mRequest;
    }

    /** The OkHttp response; its body is consumed once the text has been read here. */
    public Response getResponse() {
        return mResponse;
    }

    public int getCode() {
        return mResponse == null ? -1 : mResponse.code();
    }

    public boolean isSuccessful() {
        return mResponse != null && mResponse.isSuccessful();
    }

    public Map<String, List<String>> getHeaders() {
        return mResponse == null ? null : mResponse.headers().toMultimap();
    }

    /** The body as text, or null when there is none or it cannot be read. */
    public synchronized String getBody() {
        if (!mBodyRead) {
            mBodyRead = true;
            ResponseBody body = mResponse == null ? null : mResponse.body();
            if (body != null) {
                try {
                    mBody = body.string();
                } catch (IOException e) {
                    mBody = null;
                } finally {
                    body.close();
                }
            }
        }
        return mBody;
    }

    public String getBodyString() {
        return getBody();
    }

    public String getResponseString() {
        return getBody();
    }
}
