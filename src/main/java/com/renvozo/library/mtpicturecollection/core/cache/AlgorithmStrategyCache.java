package com.renvozo.library.mtpicturecollection.core.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.renvozo.library.mtpicturecollection.Business;
import com.renvozo.library.mtpicturecollection.core.entity.AlgorithmInfo;
import com.renvozo.library.mtpicturecollection.core.entity.ModelType;
import com.renvozo.library.mtpicturecollection.util.GsonUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The algorithm part of the last strategy a business fetched, kept in the prefs file
 * "AlgorithmStrategy" + business value:
 * <ul>
 * <li>openAlgorithmType: comma-separated model codes to run, e.g. "1000,1010,3000";</li>
 * <li>virtualModel: comma-separated attribute types, e.g. "100,105";</li>
 * <li>openAlgorithm: JSON array of the model files to download (see AlgorithmInfo);</li>
 * <li>picsPerPeriod: how many pictures may wait in the cache.</li>
 * </ul>
 */
public final class AlgorithmStrategyCache {

    private static final ConcurrentHashMap<Business, AlgorithmStrategyCache> INSTANCES = new ConcurrentHashMap<>();

    private final SharedPreferences prefs;

    private AlgorithmStrategyCache(Context context, Business business) {
        prefs = context.getApplicationContext().getSharedPreferences("AlgorithmStrategy" + business.getValue(), Context.MODE_PRIVATE);
    }

    public static AlgorithmStrategyCache getInstance(Context context, Business business) {
        AlgorithmStrategyCache instance = INSTANCES.get(business);
        if (instance == null) {
            synchronized (AlgorithmStrategyCache.class) {
                instance = INSTANCES.get(business);
                if (instance == null) {
                    instance = new AlgorithmStrategyCache(context, business);
                    INSTANCES.put(business, instance);
                }
            }
        }
        return instance;
    }

    /**
     * Stores the algorithm fields of a strategy response; a null json keeps the old strategy.
     */
    public void updateStrategy(JSONObject json) {
        if (json == null) {
            return;
        }
        prefs.edit()
                .putString("openAlgorithmType", json.optString("openAlgorithmType"))
                .putString("openAlgorithm", json.optString("openAlgorithm"))
                .putString("virtualModel", json.optString("virtualModel"))
                .putInt("picsPerPeriod", json.optInt("picsPerPeriod", 1))
                .apply();
    }

    /**
     * The model file list of the last strategy as JSON, or "" when none was fetched.
     */
    public String getNewOpenAlgorithm() {
        return prefs.getString("openAlgorithm", "");
    }

    public static List<AlgorithmInfo> getAlgorithmInfos(String json) {
        return GsonUtils.fromJsonList(json, AlgorithmInfo.class);
    }

    /**
     * How many pictures the mtlab cache keeps; at least 1.
     */
    public int getPicNumEveryHour() {
        return Math.max(1, prefs.getInt("picsPerPeriod", 1));
    }

    /**
     * Groups the strategy's model codes and attribute types by group id ("1" face, "3" skin,
     * "4" makeup, "5" accessory, "6" hair) as (model codes, attribute types). A model code's group
     * is its first digit; attribute types 100-103 belong to "1", 104 to "4" and 105-108 to "3".
     */
    public Map<String, Pair<List<String>, List<String>>> buildModelPairs() {
        Map<String, List<String>> codes = new HashMap<>();
        for (String code : split(prefs.getString("openAlgorithmType", ""))) {
            addTo(codes, code.substring(0, 1), code);
        }
        Map<String, List<String>> types = new HashMap<>();
        for (String type : split(prefs.getString("virtualModel", ""))) {
            if (ModelType.FaceFeatureTypes.isFaceAttribute(type)) {
                addTo(types, ModelType.GROUP_FACE, type);
            } else if (ModelType.FaceFeatureTypes.isMakeupAttribute(type)) {
                addTo(types, ModelType.GROUP_MAKEUP, type);
            } else if (ModelType.FaceFeatureTypes.isSkinAttribute(type)) {
                addTo(types, ModelType.GROUP_SKIN, type);
            }
        }
        Map<String, Pair<List<String>, List<String>>> pairs = new HashMap<>();
        for (String group : codes.keySet()) {
            pairs.put(group, new Pair<>(codes.get(group), valueOrEmpty(types.get(group))));
        }
        for (String group : types.keySet()) {
            if (!pairs.containsKey(group)) {
                pairs.put(group, new Pair<>(new ArrayList<String>(), types.get(group)));
            }
        }
        return pairs;
    }

    private static List<String> split(String value) {
        List<String> result = new ArrayList<>();
        if (!TextUtils.isEmpty(value)) {
            for (String item : value.split(",")) {
                if (!TextUtils.isEmpty(item.trim())) {
                    result.add(item.trim());
                }
            }
        }
        return result;
    }

    private static void addTo(Map<String, List<String>> map, String key, String value) {
        List<String> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        if (!list.contains(value)) {
            list.add(value);
        }
    }

    private static List<String> valueOrEmpty(List<String> list) {
        return list == null ? new ArrayList<String>() : list;
    }
}
