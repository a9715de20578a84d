package com.renvozo.makeupsenior.model;

import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupeditor.data.db.MaterialRepository;
import com.renvozo.makeupeditor.material.manager.MaterialCacheManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The materials the part panel lists, by part id, read from the repository once and cached.
 */
public class MaterialModel {

    private static final MaterialModel INSTANCE = new MaterialModel();

    public static MaterialModel getInstance() {
        return INSTANCE;
    }

    public List<ThemeMakeupMaterial> getMaterials(int partId) {
        List<ThemeMakeupMaterial> cached = MaterialCacheManager.getInstance().get(partId);
        if (cached == null) {
            cached = MaterialRepository.findByPart(partId);
            MaterialCacheManager.getInstance().put(partId, cached);
        }
        return new ArrayList<>(cached);
    }
}
