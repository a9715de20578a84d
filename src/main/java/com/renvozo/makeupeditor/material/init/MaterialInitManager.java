package com.renvozo.makeupeditor.material.init;

import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupeditor.data.store.CategoryStore;

/**
 * Tells whether the makeup data of a category type is there (bundled or saved).
 */
public class MaterialInitManager {

    private static final MaterialInitManager INSTANCE = new MaterialInitManager();

    public static MaterialInitManager getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized(ThemeMakeupCategory.Type type) {
        for (ThemeMakeupCategory category : CategoryStore.queryAll()) {
            if (category.getType() == type) {
                return true;
            }
        }
        return false;
    }
}
