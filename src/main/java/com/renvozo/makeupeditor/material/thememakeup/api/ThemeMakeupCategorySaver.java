package com.renvozo.makeupeditor.material.thememakeup.api;

import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupeditor.data.store.CategoryStore;

/**
 * Saves the categories the server sent. Callers hold {@link #LOCK} around the check and the save.
 */
public class ThemeMakeupCategorySaver {

    public static final Object LOCK = new Object();

    public static void save(ThemeMakeupCategoryWrapperBean bean) {
        if (bean == null || bean.getCategories() == null) {
            return;
        }
        for (ThemeMakeupCategory category : bean.getCategories()) {
            CategoryStore.update(category);
        }
    }
}
