/*
 * Keeps one picture-collection configuration per Business, loaded from a private SharedPreferences
 * file when first requested and rewritten by update from a JSON object. getInstance creates
 * instances lazily, so each Business key maps to one instance shared by all callers. The
 * constructor copies stored values into a private ConfigData holder. update overwrites that
 * holder, writes the values back, passes the same JSON to AlgorithmStrategyCache and then notifies
 * the listener if one is set. The size and quality getters re-read preferences and clamp to fixed
 * bounds instead of returning the raw stored value.
 */
package com.renvozo.library.mtpicturecollection.core.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.mtpicturecollection.Business;
import com.renvozo.library.mtpicturecollection.core.PictureCollectionConfig;
import com.renvozo.library.mtpicturecollection.core.PictureCollectionManager;
import com.renvozo.library.mtpicturecollection.core.filename.ParamUtils;
import com.renvozo.library.mtpicturecollection.util.PictureLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 图片采集配置
 */
public final class CollectionConfig {

    /**
     * Log tag used by update when it rejects a null context.
     */
    private static final String TAG = "f";

    /**
     * Concurrent map so the unlocked lookup in getInstance can run alongside a put made under the
     * lock.
     */
    private static final ConcurrentHashMap<Business, CollectionConfig> INSTANCES = new ConcurrentHashMap<>();
    private final ConfigData data = new ConfigData();
    private final Business business;
    private final SharedPreferences prefs;
    private ConfigListener listener;

    /**
     * The first lookup skips the lock once an instance exists; the second lookup, inside the lock,
     * stops two racing threads from each building an instance for the same business. The instance
     * uses the context from BaseApplication.getApplication(), so that must be ready before the
     * first call.
     */
    public static CollectionConfig getInstance(Business business) {
        CollectionConfig instance = INSTANCES.get(business);
        if (instance == null) {
            synchronized (CollectionConfig.class) {
                instance = INSTANCES.get(business);
                if (instance == null) {
                    instance = new CollectionConfig(BaseApplication.getApplication(), business);
                    INSTANCES.put(business, instance);
                }
            }
        }
        return instance;
    }

    private CollectionConfig(Context context, Business business) {
        this.business = business;
        // The file name carries the business value, so each business keeps separate keys; a value
        // of 3, for example, gives the file "PicCollectionB3".
        prefs = context.getSharedPreferences("PicCollectionB" + business.getValue(), Context.MODE_PRIVATE);
        data.country = prefs.getString("country", "");
        data.countryStatus = prefs.getInt("countryStatus", 1);
        // A missing key gives a Date at time 0; update later changes only the time of day on these
        // objects.
        data.beginDate = new Date(prefs.getLong("beginDate", 0));
        data.endDate = new Date(prefs.getLong("endDate", 0));
        data.minPixels = prefs.getInt("minPixels", 800);
        boolean sun = prefs.getBoolean("sun", false);
        boolean mon = prefs.getBoolean("mon", false);
        boolean tue = prefs.getBoolean("tue", false);
        boolean wed = prefs.getBoolean("wed", false);
        boolean thu = prefs.getBoolean("thu", false);
        boolean fri = prefs.getBoolean("fri", false);
        boolean sat = prefs.getBoolean("sat", false);
        // Index 0 is Sunday and index 6 is Saturday; update writes the flags back in the same
        // order.
        data.weekdays = new boolean[]{sun, mon, tue, wed, thu, fri, sat};
        data.morning = prefs.getBoolean("morning", false);
        data.noon = prefs.getBoolean("noon", false);
        data.evening = prefs.getBoolean("evening", false);
        data.dayTime = prefs.getBoolean("dayTime", false);
        data.nightTime = prefs.getBoolean("nightTime", false);
        data.collectionNumber = prefs.getInt("collectionNumber", 1);
        data.lastCollectionNum = prefs.getInt("lastCollectionNum", 0);
        data.lastCollectionTime = prefs.getLong("lastCollectionTime", 0);
        data.openAlgorithmType = prefs.getString("openAlgorithmType", "");
        data.openAlgorithm = prefs.getString("openAlgorithm", "");
        data.sceneIds = prefs.getString("sceneIds", "");

        // The stored string is comma separated: "a,b" becomes a fixed-size list [a, b] from
        // Arrays.asList, and a single value goes into a one-element ArrayList. A null or empty
        // value leaves virtualModels null.
        String virtualModel = prefs.getString("virtualModel", null);
        if (!TextUtils.isEmpty(virtualModel)) {
            if (virtualModel.contains(",")) {
                data.virtualModels = Arrays.asList(virtualModel.split(","));
            } else {
                data.virtualModels = new ArrayList<>(1);
                data.virtualModels.add(virtualModel);
            }
        }
    }

    /**
     * A holder value of 0 triggers a re-read from preferences, then anything below 800 is raised
     * to 800. A stored 500 returns 800 and a stored 1000 returns 1000; there is no upper bound.
     */
    public int getMinPixels() {
        if (data.minPixels == 0) {
            data.minPixels = prefs.getInt("minPixels", 800);
        }
        //应该不会小于,配置小于就用默认800
        if (data.minPixels < 800) {
            data.minPixels = 800;
        }
        return data.minPixels;
    }

    /**
     * 更新配置
     *
     * @param json 配置json数据
     */
    public void update(Context context, JSONObject json) {
        // A null json throws. A null context only logs, and only when logging is enabled, then
        // returns with the configuration unchanged.
        if (json == null) {
            throw new NullPointerException("json is null");
        } else if (context == null) {
            if (PictureLog.isEnabled()) {
                PictureLog.error(TAG, "context is null ");
            }
            return;
        }
        // optString gives "" and optInt gives 0 for missing keys, so a missing field overwrites
        // the old value with an empty one rather than keeping it.
        data.country = json.optString("countryCode");
        data.countryStatus = ParamUtils.normalizeCameraLocate(json.optInt("countryStatus"));
        data.weekdays = ParamUtils.parseSevenFlags(json.optString("weekdays"));
        // The five flags map in order to morning, noon, evening, dayTime and nightTime, so the
        // returned array must hold at least five entries.
        boolean[] hourPeriods = ParamUtils.parseFiveFlags(json.optString("hourPeriod"));
        data.morning = hourPeriods[0];
        data.noon = hourPeriods[1];
        data.evening = hourPeriods[2];
        data.dayTime = hourPeriods[3];
        data.nightTime = hourPeriods[4];
        data.collectionNumber = json.optInt("picsPerPeriod");
        // Only the time of day changes here. The dates come from what was loaded, and the range
        // widens to whole days: begin at 00:00:00, end at 23:59:59, in the local time zone.
        data.beginDate.setHours(0);
        data.beginDate.setMinutes(0);
        data.beginDate.setSeconds(0);
        data.endDate.setHours(23);
        data.endDate.setMinutes(59);
        data.endDate.setSeconds(59);
        JSONObject extraInfo = json.optJSONObject("extraInfo");
        // When extraInfo is absent, the holder's current maxPixels, minPixels and quality stay as
        // they are and are written back below.
        if (extraInfo != null) {
            data.maxPixels = extraInfo.optInt("maxPixels");
            data.minPixels = extraInfo.optInt("minPixels");
            data.quality = extraInfo.optInt("quality");
        }
        data.sceneIds = json.optString("sceneIds");
        String virtualModel = json.optString("virtualModel");
        // Cleared first, so an empty virtualModel in the JSON removes any earlier list.
        data.virtualModels = null;
        if (!TextUtils.isEmpty(virtualModel)) {
            if (virtualModel.contains(",")) {
                data.virtualModels = Arrays.asList(virtualModel.split(","));
            } else {
                data.virtualModels = new ArrayList<>(1);
                data.virtualModels.add(virtualModel);
            }
        }
        data.openAlgorithmType = json.optString("openAlgorithmType");
        data.openAlgorithm = json.optString("openAlgorithm");
        // maxPixels is stored under "picSize" and quality under "picQuality", the keys getPicSize
        // and getPicQuality read. virtualModel is saved as the raw string, which the constructor
        // splits again.
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("country", data.country);
        ed.putInt("countryStatus", data.countryStatus);
        ed.putBoolean("sun", data.weekdays[0]);
        ed.putBoolean("mon", data.weekdays[1]);
        ed.putBoolean("tue", data.weekdays[2]);
        ed.putBoolean("wed", data.weekdays[3]);
        ed.putBoolean("thu", data.weekdays[4]);
        ed.putBoolean("fri", data.weekdays[5]);
        ed.putBoolean("sat", data.weekdays[6]);
        ed.putBoolean("morning", data.morning);
        ed.putBoolean("noon", data.noon);
        ed.putBoolean("evening", data.evening);
        ed.putBoolean("dayTime", data.dayTime);
        ed.putBoolean("nightTime", data.nightTime);
        ed.putInt("collectionNumber", data.collectionNumber);
        ed.putLong("beginDate", data.beginDate.getTime());
        ed.putLong("endDate", data.endDate.getTime());
        ed.putInt("picSize", data.maxPixels);
        ed.putInt("minPixels", data.minPixels);
        ed.putInt("picQuality", data.quality);
        ed.putString("sceneIds", data.sceneIds);
        ed.putString("openAlgorithmType", data.openAlgorithmType);
        ed.putString("openAlgorithm", data.openAlgorithm);
        ed.putString("virtualModel", virtualModel);
        // apply updates the in-memory preferences at once and writes the file in the background,
        // so the getters that re-read prefs see the new values right away.
        ed.apply();
        // The strategy cache is updated before the listener runs, so a listener sees both the new
        // config and the new strategy.
        AlgorithmStrategyCache.getInstance(context, business).updateStrategy(json);
        if (listener != null) {
            listener.onConfigChanged();
        }
    }

    /**
     * Plain mutable holder with no locking; update and the getters write its fields directly.
     */
    private static class ConfigData {
        public String country;
        public int countryStatus;
        public boolean[] weekdays;
        public boolean morning;
        public boolean noon;
        public boolean evening;
        public boolean dayTime;
        public boolean nightTime;
        public int collectionNumber;
        public int maxPixels;
        public int minPixels;
        public int quality;
        public Date beginDate;
        public Date endDate;
        public String sceneIds;
        public List<String> virtualModels;
        public String openAlgorithmType;
        public String openAlgorithm;
        public int lastCollectionNum;
        public long lastCollectionTime;

    }

    /**
     * Re-reads "picSize" on each call, using 1200 if the key was never written, and clamps to
     * 800–4000: 500 gives 800, 5000 gives 4000, 1200 stays.
     */
    public int getPicSize() {
        data.maxPixels = prefs.getInt("picSize", 1200);
        //超出范围就取边界值800或4000
        if (data.maxPixels < 800) {
            data.maxPixels = 800;
        } else if (data.maxPixels > 4000) {
            data.maxPixels = 4000;
        }
        return data.maxPixels;
    }

    /**
     * Returns 100 unless the manager's config exists and has encryption on. Only then is
     * "picQuality" read (default 95) and clamped to 10–100; a stored 0, for example, gives 10.
     */
    public int getPicQuality() {
        PictureCollectionConfig conf = PictureCollectionManager.getInstance().getConfig();
        final int defQuality = 100;
        if (conf == null || !conf.getEncrypt()) {
            return defQuality;
        }
        data.quality = prefs.getInt("picQuality", 95);
        //超出范围就取边界值10或100
        if (data.quality < 10) {
            data.quality = 10;
        } else if (data.quality > 100) {
            data.quality = 100;
        }
        return data.quality;
    }

    public int getSourceType() {
        return 2;
    }

    public String getSceneIds() {
        return data.sceneIds;
    }

    /**
     * Called on the thread that ran update, after a successful update has saved the new values.
     */
    public interface ConfigListener {
        void onConfigChanged();
    }
}
