package com.renvozo.makeupeditor.data.store;

import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupeditor.data.ThemeMakeupData;

import java.util.ArrayList;
import java.util.List;

/**
 * Theme makeup categories.
 */
public class CategoryStore {

    public static ThemeMakeupCategory query(long categoryId) {
        for (ThemeMakeupCategory category : ThemeMakeupData.getInstance().getCategories()) {
            if (category.getCategoryId() == categoryId) {
                return category;
            }
        }
        return null;
    }

    public static List<ThemeMakeupCategory> queryAll() {
        return new ArrayList<>(ThemeMakeupData.getInstance().getCategories());
    }

    /** Stores the category, replacing the one with its id, and saves the data. */
    public static void update(ThemeMakeupCategory category) {
        if (category == null) {
            return;
        }
        // Looks name their category, as ThemeMakeupData does for the data it loads.
        if (category.getConcreteList() != null) {
            for (com.renvozo.makeupcore.bean.ThemeMakeupConcrete concrete : category.getConcreteList()) {
                concrete.setCategoryId(category.getCategoryId());
                concrete.setCategoryType(category.getType());
            }
        }
        ThemeMakeupData data = ThemeMakeupData.getInstance();
        synchronized (data) {
            List<ThemeMakeupCategory> categories = data.getCategories();
            boolean replaced = false;
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getCategoryId() == category.getCategoryId()) {
                    categories.set(i, category);
                    replaced = true;
                    break;
                }
            }
            if (!replaced) {
                categories.add(category);
            }
            data.saveCategories();
        }
    }

    /**
     * Moves data of installs older than 3.8.9.2: those kept no saved copy, so the bundled data is
     * read again.
     */
    public static class Migration {
        public static void migrateFromBelow3892() {
            ThemeMakeupData.getInstance().reload();
        }

        /** Installs older than 5.4.9.2 kept the looks without their categories: read again. */
        public static void migrateFromBelow5492() {
            ThemeMakeupData.getInstance().reload();
        }
    }
}
