package com.renvozo.makeupeditor.material.download;

import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStateUtil;
import com.renvozo.makeupcore.util.ThreadUtils;
import com.renvozo.makeupeditor.data.store.CategoryStore;
import com.renvozo.makeupeditor.material.event.CategoryChangedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Downloads every look of a category in the background; posts a {@link CategoryChangedEvent} at
 * the end and tells the callback (if one is set when it ends).
 */
public class ThemeMakeupCategoryDownloader {

    public interface DownloadCallback {
        void onDownloadFinished(ThemeMakeupCategory category, boolean success);
    }

    private final ThemeMakeupCategory category;
    private volatile DownloadCallback callback;

    public ThemeMakeupCategoryDownloader(ThemeMakeupCategory category) {
        this.category = category;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public void start() {
        if (category == null) {
            return;
        }
        final DownloadCallback startCallback = callback;
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = true;
                if (category.getConcreteList() != null) {
                    for (ThemeMakeupConcrete concrete : category.getConcreteList()) {
                        if (DownloadStateUtil.getDownloadState(concrete) == DownloadState.FINISH) {
                            continue;
                        }
                        boolean done = ConcreteDownloader.downloadAll(concrete);
                        DownloadStateUtil.setDownloadState(concrete, done ? DownloadState.FINISH : DownloadState.INIT);
                        ok &= done;
                    }
                }
                category.setIsDownloaded(ok);
                if (ok) {
                    CategoryStore.update(category);
                }
                EventBus.getDefault().post(new CategoryChangedEvent(category));
                if (startCallback != null) {
                    startCallback.onDownloadFinished(category, ok);
                }
            }
        });
    }
}
