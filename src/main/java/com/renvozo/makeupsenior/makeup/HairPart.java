/*
 * Applies the hair plist through the AR params holder rather than the AR controller, under part id
 * 12. createConfig takes the stored material id without a default fallback, reads the
 * hair-specific alpha, loads the hair plist and sets its alpha. applyTo then records the material
 * as active or inactive, saves it as the hair material when visible, and passes the plist on.
 */
package com.renvozo.makeupsenior.makeup;

import com.renvozo.makeup.library.arcorekit.edit.ar.ARController;
import com.renvozo.makeup.library.arcorekit.edit.ar.ARParamsHolder;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.HairPlistData;
import com.renvozo.makeupeditor.config.MaterialConfig;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.material.resolve.MakeupPart;
import com.renvozo.makeupsenior.model.MakeupDataManager;

public class HairPart extends MakeupPart {
    private HairPlistData hairPart;

    public HairPart() {
        super(12);
    }

    @Override
    public boolean applyTo(ARController arController,
                           ARParamsHolder arParamsHolder) {
        // Only the params holder is checked, because this part never uses the controller.
        if (arParamsHolder == null || hairPart == null) {
            return false;
        }

        // 0、数据存储
        if (active) {
            MakeupDataManager.getInstance().saveActiveMaterialId(12, materialId);
        } else {
            MakeupDataManager.getInstance().saveInactiveMaterialId(12, materialId);
        }

        if (visible) {
            MakeupDataManager.getInstance().saveHairMaterialId(materialId);
        }

        // 1、设置参数
        hairPart.clearFaceIds(0);
        arParamsHolder.setPlistData(hairPart);
        return true;
    }

    @Override
    public MaterialConfig createConfig() {
        MaterialConfig material = new MaterialConfig();

        materialId = MakeupDataManager.getInstance().getMaterialId(12);

        // 重置主题妆容
        if (visible) {
            MakeupDataManager.getInstance().setThemeMakeupConcrete(null);
        }

        //清除新素材标记
        clearNewSignFlag();

        // Hair strength is kept apart from the other parts' alpha: it is read through getHairAlpha
        // and written through saveHairAlpha, and -1 means nothing is stored.
        this.slot = MakeupDataManager.getInstance().getHairAlpha(materialId);
        //加载plist
        hairPart = (HairPlistData) loadPlist(PartPosition.HAIR);
        //原来无值，保存妆容部位默认值
        if (this.slot == -1 && hairPart != null) {
            this.slot = hairPart.getDefaultAlpha();
            MakeupDataManager.getInstance().saveHairAlpha(materialId, this.slot);
        }
        if (hairPart != null) {
            MakeupDataManager.getInstance().saveCurrentAlpha(materialId, this.slot);
            // A slot of 75 sets the hair alpha to 0.75.
            hairPart.setAlpha(this.slot / 100F);
        }

        material.setPlistData(hairPart);
        material.setValid(hairPart != null);
        material.setVisible(visible);

        return material;
    }
}
