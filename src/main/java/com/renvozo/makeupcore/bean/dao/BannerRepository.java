package com.renvozo.makeupcore.bean.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupcore.bean.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the last banners the server sent, across launches.
 */
public class BannerRepository {

    private static final String TABLE = "BANNER_REPOSITORY";
    private static final String KEY_BANNERS = "BANNERS";

    private static SharedPreferences prefs() {
        return BaseApplication.getApplication().getSharedPreferences(TABLE, Context.MODE_PRIVATE);
    }

    public static synchronized void clear() {
        prefs().edit().remove(KEY_BANNERS).apply();
    }

    public static synchronized void saveBanners(List<Banner> banners) {
        List<Banner> all = load();
        all.addAll(banners);
        prefs().edit().putString(KEY_BANNERS, new Gson().toJson(all)).apply();
    }

    /** The stored banners of one placement (their position). */
    public static synchronized List<Banner> queryBanners(int position) {
        List<Banner> result = new ArrayList<>();
        for (Banner banner : load()) {
            if (banner.getPosition() == position) {
                result.add(banner);
            }
        }
        return result;
    }

    private static List<Banner> load() {
        String json = prefs().getString(KEY_BANNERS, null);
        if (json == null) {
            return new ArrayList<>();
        }
        try {
            List<Banner> list = new Gson().fromJson(json, new TypeToken<List<Banner>>() {
            }.getType());
            return list != null ? list : new ArrayList<Banner>();
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }
}
