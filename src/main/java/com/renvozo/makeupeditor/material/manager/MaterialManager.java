package com.renvozo.makeupeditor.material.manager;

import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupeditor.data.ThemeMakeupData;
import com.renvozo.makeupeditor.material.thememakeup.event.ThemeMakeupRefreshEvent;
import com.renvozo.makeupeditor.material.thememakeup.manager.ConcreteStateChecker;

import org.greenrobot.eventbus.EventBus;

/**
 * Reloads the makeup data (after a country or activation change). While a reload runs the data is
 * locked: lists show no category content.
 */
public class MaterialManager {

    private static final MaterialManager INSTANCE = new MaterialManager();

    private volatile boolean locked;

    public static MaterialManager getInstance() {
        return INSTANCE;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isLocked(ThemeMakeupCategory category) {
        return locked || category == null;
    }

    public void reload() {
        locked = true;
        try {
            ThemeMakeupData.getInstance().reload();
            MaterialCacheManager.getInstance().clear();
            ConcreteStateChecker.getInstance().clear();
            ThemeMakeupData.getInstance().getCategories();
        } finally {
            locked = false;
        }
        EventBus.getDefault().post(new ThemeMakeupRefreshEvent(false, false));
    }
}
