package com.renvozo.makeupsenior.saveshare.materialcourse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvozo.makeupcore.bean.MaterialCourseAd;
import com.renvozo.makeupcore.net.BaseRequest;
import com.renvozo.makeupcore.util.ThreadUtils;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads the makeup course entries from the server in the background into the
 * {@link MaterialCourseManager}. A failed load (offline included) keeps the entries it had.
 */
public class MaterialCourseLoader {

    public static void loadData() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                String url = BaseRequest.getBaseUrl().append("makeup/course_ads.json").toString();
                Request request = new Request.Builder().url(url).build();
                try (Response response = new OkHttpClient().newCall(request).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        return;
                    }
                    List<MaterialCourseAd> ads = new Gson().fromJson(response.body().string(),
                            new TypeToken<List<MaterialCourseAd>>() {
                            }.getType());
                    MaterialCourseManager.getInstance().setAds(ads);
                } catch (Exception ignored) {
                }
            }
        });
    }
}
