package com.renvozo.makeupeditor.material.thememakeup.manager;

import android.text.TextUtils;

import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupConcreteConfig;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupeditor.data.store.CategoryStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Judges looks (usable, supported, deletable) and hands out the category lists and the special
 * looks: "none" (no makeup, id {@link #NONE_ID}) and the default look (the first look of the
 * first category).
 */
public class ConcreteStateChecker {

    public static final String NONE_ID = "-1";

    private static final ConcreteStateChecker INSTANCE = new ConcreteStateChecker();

    private ThemeMakeupConcrete noneConcrete;
    private ThemeMakeupConcrete defaultConcrete;

    public static ConcreteStateChecker getInstance() {
        return INSTANCE;
    }

    public synchronized void clear() {
        defaultConcrete = null;
    }

    public synchronized ThemeMakeupConcrete getNoneConcrete() {
        if (noneConcrete == null) {
            noneConcrete = new ThemeMakeupConcrete();
            noneConcrete.setMakeupId(NONE_ID);
            noneConcrete.setThemeMakeupConcreteConfigList(new ArrayList<ThemeMakeupConcreteConfig>());
            noneConcrete.setPersistentDownloaded(true);
            noneConcrete.setCategoryType(ThemeMakeupCategory.Type.NORMAL);
        }
        return noneConcrete;
    }

    public synchronized ThemeMakeupConcrete getDefaultConcrete() {
        if (defaultConcrete == null) {
            for (ThemeMakeupCategory category : CategoryStore.queryAll()) {
                List<ThemeMakeupConcrete> list = category.getConcreteList();
                if (list != null && !list.isEmpty()) {
                    defaultConcrete = list.get(0);
                    break;
                }
            }
        }
        return defaultConcrete;
    }

    /**
     * The categories to show: with showAll every category, otherwise only those holding a look
     * that works in real time. Categories with no look are left out.
     */
    public List<ThemeMakeupCategory> loadCategories(boolean showAll) {
        List<ThemeMakeupCategory> result = new ArrayList<>();
        for (ThemeMakeupCategory category : CategoryStore.queryAll()) {
            List<ThemeMakeupConcrete> list = category.getConcreteList(showAll);
            if (list != null && !list.isEmpty()) {
                result.add(category);
            }
        }
        return result;
    }

    /** A look is invalid when it has no id or no part at all. */
    public static boolean isInvalid(ThemeMakeupConcrete concrete) {
        if (concrete == null || TextUtils.isEmpty(concrete.getMakeupId())) {
            return true;
        }
        if (NONE_ID.equals(concrete.getMakeupId())) {
            return false;
        }
        List<ThemeMakeupConcreteConfig> configs = concrete.getThemeMakeupConcreteConfigList();
        if (configs == null || configs.isEmpty()) {
            return true;
        }
        for (ThemeMakeupConcreteConfig config : configs) {
            ThemeMakeupMaterial material = config.getThemeMakeupMaterial();
            if (material == null) {
                return true;
            }
        }
        return false;
    }

    /** Supported when it is valid and not marked deleted. */
    public static boolean isSupported(ThemeMakeupConcrete concrete) {
        return !isInvalid(concrete) && !concrete.getDeleteFlag();
    }

    /** Bundled looks (not downloaded) and "none" cannot be deleted. */
    public static boolean isUndeletable(ThemeMakeupConcrete concrete) {
        if (concrete == null || NONE_ID.equals(concrete.getMakeupId())) {
            return true;
        }
        List<ThemeMakeupConcreteConfig> configs = concrete.getThemeMakeupConcreteConfigList();
        if (configs != null) {
            for (ThemeMakeupConcreteConfig config : configs) {
                ThemeMakeupMaterial material = config.getThemeMakeupMaterial();
                if (material != null && material.downloadedFromOnline()) {
                    return false;
                }
            }
        }
        return true;
    }
}
