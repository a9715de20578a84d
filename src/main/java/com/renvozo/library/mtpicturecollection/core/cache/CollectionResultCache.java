package com.renvozo.library.mtpicturecollection.core.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.library.mtpicturecollection.core.entity.CollectionResultInfo;
import com.renvozo.library.mtpicturecollection.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Analysis results waiting for upload, kept as a JSON list in the "CollectionResultCache" prefs
 * so they survive a restart. The upload task takes them in batches of ten.
 */
public final class CollectionResultCache {

    private static final String PREFS_NAME = "CollectionResultCache";
    private static final String KEY_RESULTS = "results";

    private static SharedPreferences prefs;

    private CollectionResultCache() {
    }

    public static synchronized void init(Context context) {
        if (prefs == null && context != null) {
            prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * A copy of the cached results; never null.
     */
    public static synchronized List<CollectionResultInfo> getCollectionResults() {
        if (prefs == null) {
            return new ArrayList<>();
        }
        return GsonUtils.fromJsonList(prefs.getString(KEY_RESULTS, null), CollectionResultInfo.class);
    }

    /**
     * Replaces the cached results with the given list.
     */
    public static synchronized void saveCollectionResults(List<CollectionResultInfo> results) {
        if (prefs == null || results == null) {
            return;
        }
        prefs.edit().putString(KEY_RESULTS, GsonUtils.toJson(results)).apply();
    }

    /**
     * Adds one result to the end of the cached list.
     */
    public static synchronized void addCollectionResult(CollectionResultInfo result) {
        List<CollectionResultInfo> results = getCollectionResults();
        results.add(result);
        saveCollectionResults(results);
    }

    public static synchronized void clearCollectionResults() {
        if (prefs != null) {
            prefs.edit().remove(KEY_RESULTS).apply();
        }
    }
}
