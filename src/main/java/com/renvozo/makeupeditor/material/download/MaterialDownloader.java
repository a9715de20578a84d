package com.renvozo.makeupeditor.material.download;

import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStateUtil;
import com.renvozo.makeupcore.util.ThreadUtils;
import com.renvozo.makeupeditor.material.event.MaterialChangedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Downloads one part material in the background and posts a {@link MaterialChangedEvent} when
 * it starts and when it ends.
 */
public class MaterialDownloader {

    private final ThemeMakeupMaterial material;

    public MaterialDownloader(ThemeMakeupMaterial material) {
        this.material = material;
    }

    public void start() {
        if (material == null || DownloadStateUtil.getDownloadState(material) != DownloadState.INIT) {
            return;
        }
        DownloadStateUtil.setDownloadState(material, DownloadState.DOWNLOADING);
        EventBus.getDefault().post(new MaterialChangedEvent(material));
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = DownloadTasks.downloadMaterial(material);
                DownloadStateUtil.setDownloadState(material, ok ? DownloadState.FINISH : DownloadState.INIT);
                EventBus.getDefault().post(new MaterialChangedEvent(material));
            }
        });
    }
}
