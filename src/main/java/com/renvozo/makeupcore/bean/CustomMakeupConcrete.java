package com.renvozo.makeupcore.bean;

import com.renvozo.makeupcore.bean.download.Downloadable;
import com.renvozo.makeupcore.bean.download.DownloadingState;

/**
 * A makeup the user put together in the selfie camera from downloaded materials; stored through CustomMakeupConcreteDao.
 */
public class CustomMakeupConcrete implements Downloadable {

    private Long id;
    private String concreteId;
    private String name;
    private long createTime;
    private String config;
    private transient boolean persistentDownloaded = true;
    private transient DownloadingState downloadingState;

    public CustomMakeupConcrete() {
    }

    public CustomMakeupConcrete(Long id, String concreteId, String name, long createTime, String config) {
        this.id = id;
        this.concreteId = concreteId;
        this.name = name;
        this.createTime = createTime;
        this.config = config;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getConcreteId() {
        return concreteId;
    }

    public void setConcreteId(String concreteId) {
        this.concreteId = concreteId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    @Override
    public DownloadingState getDownloadingState() {
        if (downloadingState == null) {
            downloadingState = new DownloadingState();
        }
        return downloadingState;
    }

    @Override
    public boolean getPersistentDownloaded() {
        return persistentDownloaded;
    }

    @Override
    public void setPersistentDownloaded(boolean downloaded) {
        this.persistentDownloaded = downloaded;
    }

}
