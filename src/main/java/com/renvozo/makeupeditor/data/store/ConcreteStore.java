package com.renvozo.makeupeditor.data.store;

import android.text.TextUtils;

import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupeditor.data.ThemeMakeupData;

import java.util.List;

/**
 * Theme makeup concretes (looks), kept inside their categories.
 */
public class ConcreteStore {

    public static ThemeMakeupConcrete findConcrete(String makeupId) {
        if (TextUtils.isEmpty(makeupId)) {
            return null;
        }
        for (ThemeMakeupCategory category : ThemeMakeupData.getInstance().getCategories()) {
            if (category.getConcreteList() == null) {
                continue;
            }
            for (ThemeMakeupConcrete concrete : category.getConcreteList()) {
                if (makeupId.equals(concrete.getMakeupId())) {
                    return concrete;
                }
            }
        }
        return null;
    }

    /** Stores the concrete in its category (replacing the one with its id) and saves the data. */
    public static void update(ThemeMakeupConcrete concrete) {
        if (concrete == null) {
            return;
        }
        ThemeMakeupData data = ThemeMakeupData.getInstance();
        synchronized (data) {
            ThemeMakeupCategory category = CategoryStore.query(concrete.getCategoryId());
            if (category != null) {
                List<ThemeMakeupConcrete> list = category.getConcreteList();
                if (list == null) {
                    list = new java.util.ArrayList<>();
                    category.setConcreteList(list);
                }
                boolean replaced = false;
                for (int i = 0; i < list.size(); i++) {
                    if (TextUtils.equals(list.get(i).getMakeupId(), concrete.getMakeupId())) {
                        list.set(i, concrete);
                        replaced = true;
                        break;
                    }
                }
                if (!replaced) {
                    list.add(concrete);
                }
            }
            data.saveCategories();
        }
    }

    public static void save(ThemeMakeupConcrete concrete) {
        update(concrete);
    }

    /** See {@link CategoryStore.Migration}. */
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
