package com.renvozo.makeupeditor.material.thememakeup.util;

import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupeditor.data.store.CategoryStore;

/**
 * Influencer (makeup artist) looks are offered when an AR category exists.
 */
public class ThemeMakePuartistUtils {

    public static boolean isInfluencerEnabled() {
        for (ThemeMakeupCategory category : CategoryStore.queryAll()) {
            if (category.getType() == ThemeMakeupCategory.Type.AR) {
                return true;
            }
        }
        return false;
    }
}
