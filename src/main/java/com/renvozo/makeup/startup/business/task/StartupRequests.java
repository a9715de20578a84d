package com.renvozo.makeup.startup.business.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvozo.grace.http.HttpResponse;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.net.HttpRequestUtil;
import com.renvozo.makeupcore.util.LanguageUtils;

import java.util.HashMap;

/**
 * Requests made at startup and after a country change. Each answer is kept as text in the
 * startup_requests preference file; a failed request keeps the last answer.
 */
public class StartupRequests {
    private static final String TAG = "Debug_" + StartupRequests.class.getSimpleName();
    private static final String PREFS_NAME = "startup_requests";
    public static final String KEY_HOT_TAGS = "hot_tags";
    public static final String KEY_RECOMMEND_MATERIALS = "recommend_materials";

    private static String host() {
        return AppConfig.getConfig().isForTester() ? "https://api-test.example" : "https://api.cosmetics.example";
    }

    public static void requestHotTags() {
        request(host() + "/material/hot_tags", KEY_HOT_TAGS);
    }

    public static void requestRecommendMaterials() {
        request(host() + "/material/recommend", KEY_RECOMMEND_MATERIALS);
    }

    public static String getSaved(String key) {
        return prefs().getString(key, null);
    }

    private static void request(String url, String key) {
        HashMap<String, String> params = new HashMap<>();
        params.put("lang", LanguageUtils.getLanguage());
        HttpResponse response = HttpRequestUtil.getInstance().sendRequest(url, params, null, null);
        String body = response == null ? null : response.getBodyString();
        if (TextUtils.isEmpty(body)) {
            Debug.i(TAG, "request failed: " + url);
            return;
        }
        prefs().edit().putString(key, body).apply();
    }

    private static SharedPreferences prefs() {
        return MakeupApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
