package com.renvozo.makeupeditor.data.category;

import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupeditor.data.store.CategoryStore;

public class ThemeMakeupCategoryDao {

    public static ThemeMakeupCategory getCategory(long categoryId) {
        return CategoryStore.query(categoryId);
    }
}
