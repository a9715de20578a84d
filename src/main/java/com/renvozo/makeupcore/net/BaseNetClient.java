package com.renvozo.makeupcore.net;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a text payload and reports the answer text; runs on the calling thread.
 */
public class BaseNetClient {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    /** Sends data as the POST body; a 2xx answer reaches onSuccess, anything else onFailure. */
    protected void request(String url, String data, ResponseCallback callback) {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(TEXT, data == null ? "" : data))
                .build();
        try (Response response = CLIENT.newCall(request).execute()) {
            String body = response.body() != null ? response.body().string() : "";
            if (callback != null) {
                if (response.isSuccessful()) {
                    callback.onSuccess(body);
                } else {
                    callback.onFailure();
                }
            }
        } catch (IOException | RuntimeException e) {
            if (callback != null) {
                callback.onFailure();
            }
        }
    }
}
