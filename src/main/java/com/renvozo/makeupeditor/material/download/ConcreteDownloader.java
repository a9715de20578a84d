package com.renvozo.makeupeditor.material.download;

import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupConcreteConfig;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStateUtil;
import com.renvozo.makeupcore.util.ThreadUtils;
import com.renvozo.makeupeditor.data.store.ConcreteStore;
import com.renvozo.makeupeditor.material.thememakeup.event.ConcreteChangedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Downloads the materials of a look in the background and posts a {@link ConcreteChangedEvent}
 * when it starts and when it ends.
 */
public class ConcreteDownloader {

    private final ThemeMakeupConcrete concrete;
    private final boolean manual;

    /**
     * @param manual true when the user asked for it (as opposed to a download started for them)
     */
    public ConcreteDownloader(ThemeMakeupConcrete concrete, boolean manual) {
        this.concrete = concrete;
        this.manual = manual;
    }

    public boolean isManual() {
        return manual;
    }

    public void start() {
        if (concrete == null || DownloadStateUtil.getDownloadState(concrete) != DownloadState.INIT) {
            return;
        }
        DownloadStateUtil.setDownloadState(concrete, DownloadState.DOWNLOADING);
        EventBus.getDefault().post(new ConcreteChangedEvent(concrete));
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = downloadAll(concrete);
                DownloadStateUtil.setDownloadState(concrete, ok ? DownloadState.FINISH : DownloadState.INIT);
                if (ok) {
                    ConcreteStore.update(concrete);
                }
                EventBus.getDefault().post(new ConcreteChangedEvent(concrete));
            }
        });
    }

    static boolean downloadAll(ThemeMakeupConcrete concrete) {
        if (concrete.getThemeMakeupConcreteConfigList() == null) {
            return false;
        }
        for (ThemeMakeupConcreteConfig config : concrete.getThemeMakeupConcreteConfigList()) {
            if (!DownloadTasks.downloadMaterial(config.getThemeMakeupMaterial())) {
                return false;
            }
        }
        return true;
    }
}
