package com.renvozo.makeupcore.bean;

import com.renvozo.makeupcore.bean.download.Downloadable;
import com.renvozo.makeupcore.bean.download.DownloadingState;
import java.io.Serializable;
import java.util.List;

/**
 * A theme makeup: a set of part materials applied together, with its list entry data (cover, tips, ad).
 */
public class ThemeMakeupConcrete implements Downloadable, Serializable {

    private String makeupId;
    private long categoryId;
    private ThemeMakeupCategory.Type categoryType = ThemeMakeupCategory.Type.NORMAL;
    private String name;
    private String cover;
    private String tips;
    private String adPic;
    private int adType;
    private String adUrl;
    private int alphaForRealTimeMakeup = 70;
    private int userRealTimeAlpha = -1;
    private boolean isAR;
    private boolean isFavorite;
    private boolean isRecommend;
    private boolean isSupportReal = true;
    private int manyFace;
    private String maxVersion;
    private String minVersion;
    private boolean deleteFlag;
    private List<ThemeMakeupConcreteConfig> themeMakeupConcreteConfigList;
    private boolean persistentDownloaded;
    private transient DownloadingState downloadingState;

    public String getMakeupId() {
        return makeupId;
    }

    public void setMakeupId(String makeupId) {
        this.makeupId = makeupId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public ThemeMakeupCategory.Type getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(ThemeMakeupCategory.Type categoryType) {
        this.categoryType = categoryType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getAdPic() {
        return adPic;
    }

    public void setAdPic(String adPic) {
        this.adPic = adPic;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public int getAlphaForRealTimeMakeup() {
        return alphaForRealTimeMakeup;
    }

    public void setAlphaForRealTimeMakeup(int alphaForRealTimeMakeup) {
        this.alphaForRealTimeMakeup = alphaForRealTimeMakeup;
    }

    public int getUserRealTimeAlpha() {
        return userRealTimeAlpha;
    }

    public void setUserRealTimeAlpha(int userRealTimeAlpha) {
        this.userRealTimeAlpha = userRealTimeAlpha;
    }

    public boolean getIsAR() {
        return isAR;
    }

    public void setIsAR(boolean isAR) {
        this.isAR = isAR;
    }

    public boolean getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public boolean getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    public boolean getIsSupportReal() {
        return isSupportReal;
    }

    public void setIsSupportReal(boolean isSupportReal) {
        this.isSupportReal = isSupportReal;
    }

    public int getManyFace() {
        return manyFace;
    }

    public void setManyFace(int manyFace) {
        this.manyFace = manyFace;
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

    public boolean getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public List<ThemeMakeupConcreteConfig> getThemeMakeupConcreteConfigList() {
        return themeMakeupConcreteConfigList;
    }

    public void setThemeMakeupConcreteConfigList(List<ThemeMakeupConcreteConfig> themeMakeupConcreteConfigList) {
        this.themeMakeupConcreteConfigList = themeMakeupConcreteConfigList;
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
