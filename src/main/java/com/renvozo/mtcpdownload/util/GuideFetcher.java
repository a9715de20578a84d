/*
 * Posts device and app details as a form to a fixed guide endpoint and reports the outcome
 * asynchronously through GuideCallback. Each request builds a new OkHttpClient with one-second
 * timeouts and no retry on connection failure. The call is then enqueued, so the callbacks run on
 * OkHttp's worker threads rather than on the caller's thread.
 */
package com.renvozo.mtcpdownload.util;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

public class GuideFetcher {
    private static OkHttpClient buildHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(1, TimeUnit.SECONDS);
        builder.readTimeout(1, TimeUnit.SECONDS);
        builder.writeTimeout(1, TimeUnit.SECONDS);
        builder.followSslRedirects(true);
        builder.followRedirects(true);
        // With retries off and one-second timeouts, a slow or unreachable server goes straight to
        // onFailure.
        builder.retryOnConnectionFailure(false);

        return builder.build();
    }

    public static void requestGuide(Context context, final GuideCallback callback) {
        OkHttpClient httpClient = buildHttpClient();

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("brand", DeviceInfo.getBrand());
        builder.add("model", DeviceInfo.getModel());
        builder.add("package", PackageUtils.getPackageName(context));
        builder.add("sdk_version", "20301");
        builder.add("version", "" + PackageUtils.getVersionCode(context));
        builder.add("os", "" + DeviceInfo.getOsVersion());

        Request request = new Request.Builder().url(" http://guide-service.example/download/guide.json").post(builder.build()).build();
        // This returns at once. The response is handed to the callback unread, so the callback is
        // responsible for consuming and closing its body, as OkHttp requires.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A null callback is allowed; the result is then discarded.
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        });
    }

    public interface GuideCallback {
        void onFailure(IOException e);

        void onResponse(Response response);
    }
}
