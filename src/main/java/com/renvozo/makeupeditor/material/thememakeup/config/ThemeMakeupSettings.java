package com.renvozo.makeupeditor.material.thememakeup.config;

import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupeditor.data.store.CategoryStore;
import com.renvozo.makeupeditor.material.manager.MaterialManager;

/**
 * Whether theme makeup can be offered: its data must be there and not locked by a reload.
 */
public class ThemeMakeupSettings {

    public static boolean isSupported() {
        for (ThemeMakeupCategory category : CategoryStore.queryAll()) {
            if (category.getType() == ThemeMakeupCategory.Type.NORMAL) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLocked() {
        return MaterialManager.getInstance().isLocked();
    }
}
