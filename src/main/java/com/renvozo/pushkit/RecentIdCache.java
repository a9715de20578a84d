/*
 * Deduplicates ids under one preference key. addRecentId loads the stored JSON list through
 * ListStore and rejects empty or already stored ids. It then appends the new id, drops the oldest
 * once the list passes maxSize, and writes the list back.
 */
package com.renvozo.pushkit;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the most recent ids per key, stored in SharedPreferences.
 */
public class RecentIdCache {
    /**
     * Capacity of the list. Example: with 10 ids stored, adding an 11th makes size 11, so index 0
     * (the oldest) is removed and 10 remain.
     */
    private int maxSize = 10;
    private String cacheKey;

    public RecentIdCache(final String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /**
     * @return if put listFile returnTrue, othwise return false
     **/
    public synchronized boolean addRecentId(final String recentId, final Context context) {
        if (TextUtils.isEmpty(recentId)) {
            return false;
        }
        List<String> recentIds = ListStore.loadList(context, cacheKey);
        // A duplicate returns false without rewriting, so its position does not move to the newest
        // end.
        if (recentIds.contains(recentId)) {
            return false;
        }
        recentIds.add(recentId);
        int size = recentIds.size();
        if (size > maxSize) {
            // remove first item
            recentIds.remove(0);
        }
        ListStore.saveValue(context, cacheKey, recentIds);
        return true;
    }

    //简单的SharedPreferences存储集合
    static class ListStore {
        /**
         * Every cache uses this one preferences file and is kept apart only by its cacheKey.
         */
        private static String fileName = "DISK_ID_LIST";

        public static List<String> loadList(Context context, String key) {
            SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            String json = preferences.getString(key, "");

            List<String> list = null;
            // A missing key and unparsable JSON both end as an empty LinkedList, so bad stored
            // data is replaced on the next save.
            if (!TextUtils.isEmpty(json)) {
                try {
                    list = new Gson().fromJson(json, new TypeToken<List<String>>() {
                    }.getType());
                } catch (Exception e) {
                    //reset list
                }
            }

            return (list == null) ? new LinkedList<String>() : list;
        }

        public static void saveValue(Context context, String key, Object value) {
            SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            String data = new Gson().toJson(value);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, data);
            // apply writes to disk in the background, while the in-memory preferences already hold
            // the new value for the next load.
            editor.apply();
        }

    }
}
