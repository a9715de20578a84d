package com.renvozo.mtcpdownload.util;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.r;

public class GuideFetcher {
    private static OkHttpClient buildHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.b(1, TimeUnit.SECONDS);
        builder.c(1, TimeUnit.SECONDS);
        builder.d(1, TimeUnit.SECONDS);
        builder.b(true);
        builder.a(true);
        builder.c(false);

        return builder.build();
    }

    public static void requestGuide(Context context, final GuideCallback callback) {
        OkHttpClient httpClient = buildHttpClient();

        r.a_2 builder = new r.a_2();
        builder.a("brand", DeviceInfo.getBrand());
        builder.a("model", DeviceInfo.getModel());
        builder.a("package", PackageUtils.getPackageName(context));
        builder.a("sdk_version", "20301");
        builder.a("version", "" + PackageUtils.getVersionCode(context));
        builder.a("os", "" + DeviceInfo.getOsVersion());

        Request request = new Request.Builder().url(" http://guide-service.example/download/guide.json").a(builder.a()).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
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
