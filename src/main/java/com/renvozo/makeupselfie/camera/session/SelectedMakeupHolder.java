/*
 * Shared holder of the single makeup item currently selected, which is a theme concrete, a custom
 * concrete or a single material. Each setter stores its argument and nulls the other two, so at
 * most one of them is set at a time. The selected checks compare by reference and also require the
 * item's download state to be FINISH.
 */
package com.renvozo.makeupselfie.camera.session;

import com.renvozo.makeupcore.bean.CustomMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStateUtil;

/**
 * 选中的妆容
 */
public class SelectedMakeupHolder {

    private static SelectedMakeupHolder instance;
    private ThemeMakeupMaterial material;
    private CustomMakeupConcrete customConcrete;
    private ThemeMakeupConcrete concrete;

    private SelectedMakeupHolder() {

    }

    /**
     * Created on the first call and reused after that.
     */
    public static SelectedMakeupHolder getInstance() {
        if (instance == null) {
            instance = new SelectedMakeupHolder();
        }
        return instance;
    }

    public void setCustomConcrete(CustomMakeupConcrete customConcrete) {
        this.customConcrete = customConcrete;
        this.concrete = null;
        this.material = null;
    }

    public void setConcrete(ThemeMakeupConcrete concrete) {
        this.concrete = concrete;
        this.customConcrete = null;
        this.material = null;
    }

    public void setMaterial(ThemeMakeupMaterial material) {
        this.material = material;
        this.concrete = null;
        this.customConcrete = null;
    }

    public void clear() {
        this.material = null;
        this.customConcrete = null;
        this.concrete = null;
    }

    public boolean isCustomSelected(CustomMakeupConcrete concrete) {
        // True only for the very object that was set, not for an equal copy, and only once its
        // download has finished; a null argument or no custom selection gives false.
        return concrete != null && this.customConcrete != null && concrete == this.customConcrete && DownloadStateUtil.getDownloadState(concrete) == DownloadState.FINISH;
    }

    public boolean isConcreteSelected(ThemeMakeupConcrete concrete) {
        return concrete != null && this.concrete != null && concrete == this.concrete && DownloadStateUtil.getDownloadState(concrete) == DownloadState.FINISH;
    }

    public boolean isMaterialSelected(ThemeMakeupMaterial material) {
        return material != null && this.material != null && material == this.material && DownloadStateUtil.getDownloadState(material) == DownloadState.FINISH;
    }
}
