package com.renvozo.makeupeditor.material.init;

import com.renvozo.makeupcore.bean.ThemeMakeupCategory;

import java.util.EnumSet;
import java.util.Set;

/**
 * Records the category types whose list the startup sync has already saved from the server in this
 * run, so that a later answer to the same request is not saved over it.
 */
public class MaterialInitManager {

    private static final MaterialInitManager INSTANCE = new MaterialInitManager();

    private final Set<ThemeMakeupCategory.Type> mInitialized = EnumSet.noneOf(ThemeMakeupCategory.Type.class);

    public static MaterialInitManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isInitialized(ThemeMakeupCategory.Type type) {
        return mInitialized.contains(type);
    }

    public synchronized void setInitialized(ThemeMakeupCategory.Type type) {
        mInitialized.add(type);
    }
}
