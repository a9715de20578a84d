package com.renvozo.makeupcore.bean;

import com.renvozo.makeupcore.bean.download.Downloadable;
import com.renvozo.makeupcore.bean.download.DownloadingState;
import java.io.Serializable;

/**
 * A part material (lipstick, blusher ...), bundled with the app or downloaded.
 */
public class ThemeMakeupMaterial implements Downloadable, Serializable {

    private long materialId;
    private int partPosition;
    private int nativePosition;
    private String maxVersion;
    private String minVersion;
    private boolean followFaceLift;
    private boolean needShow = true;
    private boolean needClearNewSign;
    private String updateFlag;
    private boolean online;
    private boolean persistentDownloaded;
    private transient DownloadingState downloadingState;

    public long getMaterialId() {
        return materialId;
    }

    public void setMaterialId(long materialId) {
        this.materialId = materialId;
    }

    public int getPartPosition() {
        return partPosition;
    }

    public void setPartPosition(int partPosition) {
        this.partPosition = partPosition;
    }

    public int getNativePosition() {
        return nativePosition;
    }

    public void setNativePosition(int nativePosition) {
        this.nativePosition = nativePosition;
    }

    public String getMaxVersion() {
        return maxVersion;
    }

    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public boolean getFollowFaceLift() {
        return followFaceLift;
    }

    public void setFollowFaceLift(boolean followFaceLift) {
        this.followFaceLift = followFaceLift;
    }

    public boolean getNeedShow() {
        return needShow;
    }

    public void setNeedShow(boolean needShow) {
        this.needShow = needShow;
    }

    public boolean getNeedClearNewSign() {
        return needClearNewSign;
    }

    public void setNeedClearNewSign(boolean needClearNewSign) {
        this.needClearNewSign = needClearNewSign;
    }

    public String getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(String updateFlag) {
        this.updateFlag = updateFlag;
    }

    public boolean getOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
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

    /** True when the material was downloaded rather than bundled in the assets. */
    public boolean downloadedFromOnline() {
        return online;
    }

    public boolean isNeedClearNewSign() {
        return needClearNewSign;
    }

}
