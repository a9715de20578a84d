package com.renvozo.makeupsenior.model;

import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupeditor.data.db.MaterialRepository;
import com.renvozo.makeupeditor.material.manager.MaterialCacheManager;

/**
 * Stores a newly downloaded material so the part panel lists it.
 */
public class MaterialStore {

    private static final MaterialStore INSTANCE = new MaterialStore();

    public static MaterialStore getInstance() {
        return INSTANCE;
    }

    public void store(ThemeMakeupMaterial material) {
        if (material == null) {
            return;
        }
        MaterialRepository.update(material);
        MaterialCacheManager.getInstance().clear();
    }
}
