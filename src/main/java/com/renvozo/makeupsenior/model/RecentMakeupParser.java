package com.renvozo.makeupsenior.model;

import android.util.SparseArray;

import com.renvozo.makeupcore.bean.RecentMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupConcreteConfig;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupeditor.data.db.MaterialRepository;
import com.renvozo.makeupsenior.bean.FaceMakeupState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Turns the part makeup of the current face into a recent-makeup record, with the saved
 * thumbnail as its cover.
 */
public class RecentMakeupParser {

    public RecentMakeupConcrete parse(String thumbnailPath) {
        MakeupDataManager manager = MakeupDataManager.getInstance();
        HashMap<String, FaceMakeupState> states = manager.getAllFaceMakeupState();
        FaceMakeupState state = states.get("face_" + Math.max(0L, manager.getCurrentFace()));
        List<ThemeMakeupConcreteConfig> configs = new ArrayList<>();
        if (state != null) {
            SparseArray<Long> parts = state.getPartMaterials();
            for (int i = 0; i < parts.size(); i++) {
                Long materialId = parts.valueAt(i);
                ThemeMakeupMaterial material = materialId == null ? null : MaterialRepository.findById(materialId);
                if (material == null) {
                    continue;
                }
                ThemeMakeupConcreteConfig config = new ThemeMakeupConcreteConfig();
                config.setPartMaterialId(materialId);
                config.setThemeMakeupMaterial(material);
                int strength = manager.getStrength(materialId);
                config.setFilter(strength < 0 ? 100 : strength);
                config.setRealFilter(config.getFilter());
                config.setMouthType((int) manager.getPartValue(201, 0L));
                configs.add(config);
            }
        }
        RecentMakeupConcrete concrete = new RecentMakeupConcrete();
        long now = System.currentTimeMillis();
        concrete.setMakeupId("recent_" + now);
        concrete.setCover(thumbnailPath);
        concrete.setInsertOrder(now);
        concrete.setThemeMakeupConcreteConfigList(configs);
        concrete.setPersistentDownloaded(true);
        return concrete;
    }
}
