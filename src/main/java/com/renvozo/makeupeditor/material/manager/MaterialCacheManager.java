package com.renvozo.makeupeditor.material.manager;

import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Caches the material lists of the part panel, by part.
 */
public class MaterialCacheManager {

    private static final MaterialCacheManager INSTANCE = new MaterialCacheManager();

    private final Map<Integer, List<ThemeMakeupMaterial>> cache = new HashMap<>();

    public static MaterialCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized List<ThemeMakeupMaterial> get(int partId) {
        return cache.get(partId);
    }

    public synchronized void put(int partId, List<ThemeMakeupMaterial> materials) {
        cache.put(partId, materials);
    }

    public synchronized void clear() {
        cache.clear();
    }
}
