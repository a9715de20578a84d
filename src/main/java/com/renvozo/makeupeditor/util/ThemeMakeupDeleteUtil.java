/*
 * Reverses downloads of theme makeup entries. Each target and its materials are set back to the
 * INIT download state, persisted through their stores, and announced on the default EventBus so
 * listeners can refresh. deleteConcrete additionally clears the favorite mark, sets the delete
 * flag, and re-evaluates whether the owning category still counts as downloaded. Both entry-level
 * deletes route material work through deleteMaterial.
 */
package com.renvozo.makeupeditor.util;

import com.renvozo.makeupcore.bean.RecentMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupConcreteConfig;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStateUtil;
import com.renvozo.makeupcore.util.CollectionUtils;
import com.renvozo.makeupeditor.data.store.CategoryStore;
import com.renvozo.makeupeditor.data.store.ConcreteStore;
import com.renvozo.makeupeditor.storage.record.MakeupRecordStore;
import com.renvozo.makeupeditor.data.db.MaterialRepository;
import com.renvozo.makeupeditor.material.event.MaterialChangedEvent;
import com.renvozo.makeupeditor.material.event.RecentMakeupChangedEvent;
import com.renvozo.makeupeditor.material.thememakeup.event.ConcreteChangedEvent;
import com.renvozo.makeupeditor.material.thememakeup.event.ThemeMakeupRefreshEvent;
import com.renvozo.makeupeditor.material.thememakeup.manager.ConcreteStateChecker;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ThemeMakeupDeleteUtil {
    /**
     * Unlike deleteConcrete, this makes no undeletable check. Materials come from the recent
     * entry's own config list, and the record is removed before the change event is posted.
     */
    public static void deleteRecent(RecentMakeupConcrete concrete) {
        if (concrete == null) return;
        DownloadStateUtil.setDownloadState(concrete, DownloadState.INIT);

        List<ThemeMakeupConcreteConfig> configList = concrete.getConfigList();
        if (configList != null) {
            for (ThemeMakeupConcreteConfig config : configList) {
                deleteMaterial(config.getThemeMakeupMaterial());
            }
        }

        MakeupRecordStore.deleteRecord(concrete);
        EventBus.getDefault().post(new RecentMakeupChangedEvent(concrete));
    }

    public static void deleteConcrete(ThemeMakeupConcrete concrete, List<ThemeMakeupMaterial> materialList) {
        if ((concrete == null) || ConcreteStateChecker.isUndeletable(concrete)) return;

        // A non-empty material list replaces the concrete's configs; a null or empty list falls
        // back to every configured material.
        if ((materialList == null) || materialList.isEmpty()) {
            List<ThemeMakeupConcreteConfig> configList = concrete.getThemeMakeupConcreteConfigList();
            if (configList != null) {
                for (ThemeMakeupConcreteConfig config : configList) {
                    deleteMaterial(config.getThemeMakeupMaterial());
                }
            }
        } else {
            for (ThemeMakeupMaterial material : materialList) {
                deleteMaterial(material);
            }
        }

        DownloadStateUtil.setDownloadState(concrete, DownloadState.INIT);
        boolean needPostRefresh = false;

        // Clearing a favorite requires a refresh event, so this is noted before the flag is reset.
        if (concrete.getIsFavorite()) {
            needPostRefresh = true;
            concrete.setIsFavorite(false);
        }

        // The delete flag and INIT state are stored before ConcreteChangedEvent is posted, so the
        // stored record already matches the event.
        concrete.setDeleteFlag(true);
        ConcreteStore.update(concrete);
        EventBus.getDefault().post(new ConcreteChangedEvent(concrete));

        ThemeMakeupCategory category = CategoryStore.query(concrete.getCategoryId());
        // Only NORMAL categories with a non-empty concrete list are re-evaluated; any other
        // category is left untouched.
        if ((category != null) && (category.getType() == ThemeMakeupCategory.Type.NORMAL)) {
            List<ThemeMakeupConcrete> concreteList = category.getConcreteList();
            if (!CollectionUtils.isEmpty(concreteList)) {
                boolean hasDownloadConcrete = false;
                boolean hasDownloadConcreteWithRealArg = false;
                // 只检查除自身外第一个已下载的妆容
                for (ThemeMakeupConcrete c : concreteList) {
                    // The scan stops at the first other finished concrete. Example: for [this, B
                    // at INIT, C finished without real support, D finished with it], the scan
                    // stops at C. The category stays downloaded, yet a refresh is posted because C
                    // lacks real support.
                    if (c == concrete) continue;

                    DownloadState state = DownloadStateUtil.getDownloadState(c);
                    if (state == DownloadState.FINISH) {
                        hasDownloadConcrete = true;
                        if (c.getIsSupportReal()) {
                            hasDownloadConcreteWithRealArg = true;
                        }
                        break;
                    }
                }

                // When no other finished concrete exists, the category is marked not downloaded
                // and saved.
                if (!hasDownloadConcrete) {
                    category.setIsDownloaded(false);
                    CategoryStore.update(category);
                }

                if (!hasDownloadConcreteWithRealArg) {
                    needPostRefresh = true;
                }
            }
        }

        if (needPostRefresh) {
            EventBus.getDefault().post(new ThemeMakeupRefreshEvent(false, false));
        }
    }

    /**
     * Null is ignored. Otherwise the material goes back to INIT, is saved through
     * MaterialRepository, and a MaterialChangedEvent follows.
     */
    public static void deleteMaterial(ThemeMakeupMaterial material) {
        if (material == null) return;
        DownloadStateUtil.setDownloadState(material, DownloadState.INIT);
        MaterialRepository.update(material);
        EventBus.getDefault().post(new MaterialChangedEvent(material));
    }
}
