package com.renvozo.makeupeditor.data.db;

import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupeditor.data.ThemeMakeupData;

import java.util.ArrayList;
import java.util.List;

/**
 * Part materials by id and by part.
 */
public class MaterialRepository {

    public static ThemeMakeupMaterial findById(long materialId) {
        return ThemeMakeupData.getInstance().getMaterials().get(materialId);
    }

    public static ThemeMakeupMaterial findMaterial(long materialId) {
        return findById(materialId);
    }

    /** The materials of a part, in their stored order, that are meant to be shown. */
    public static List<ThemeMakeupMaterial> findByPart(int partPosition) {
        List<ThemeMakeupMaterial> result = new ArrayList<>();
        for (ThemeMakeupMaterial material : ThemeMakeupData.getInstance().getMaterials().values()) {
            if (material.getPartPosition() == partPosition && material.getNeedShow()) {
                result.add(material);
            }
        }
        return result;
    }

    /** Stores the material (adding it when new) and saves the data. */
    public static void update(ThemeMakeupMaterial material) {
        if (material == null) {
            return;
        }
        ThemeMakeupData data = ThemeMakeupData.getInstance();
        synchronized (data) {
            ThemeMakeupMaterial known = data.getMaterials().get(material.getMaterialId());
            if (known != material) {
                data.getMaterials().put(material.getMaterialId(), material);
            }
            data.saveMaterials();
        }
    }
}
