/*
 * Applies lip makeup for part id 2, whose plist depends on a mouth type stored under part value
 * 201. createConfig resolves the material id with a default fallback, loads the plist for the
 * stored mouth type and sets its alpha from the saved percentage. applyTo records the material as
 * active or inactive. When visible, it also saves both the material and the mouth type as
 * mixed-part values before passing the plist to the controller.
 */
package com.renvozo.makeupsenior.makeup;

import com.renvozo.makeup.library.arcorekit.edit.ar.ARController;
import com.renvozo.makeup.library.arcorekit.edit.ar.ARParamsHolder;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.MouthPlistData;
import com.renvozo.makeupeditor.config.MaterialConfig;
import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.makeupeditor.material.resolve.MakeupPart;
import com.renvozo.makeupsenior.model.MakeupDataManager;

public class MouthPart extends MakeupPart {
    private MouthPlistData part;

    public MouthPart() {
        super(2);
    }

    @Override
    public boolean applyTo(ARController arController,
                           ARParamsHolder arParamsHolder) {
        if (arController == null || part == null) {
            return false;
        }

        if (active) {
            MakeupDataManager.getInstance().saveActiveMaterialId(2, materialId);
        } else {
            MakeupDataManager.getInstance().saveInactiveMaterialId(2, materialId);
        }

        if (visible) {
            MakeupDataManager.getInstance().saveMixedPartValue(partId, materialId);
            //保存唇彩类型id
            long mouthType = MakeupDataManager.getInstance().getPartValue(201, 0L);
            // The mouth type read from part value 201, which is 0 when absent, is stored as a
            // mixed-part value beside the material id.
            MakeupDataManager.getInstance().saveMixedPartValue(201, mouthType);
        }

        arController.setPlistData(part);
        return true;
    }

    @Override
    public MaterialConfig createConfig() {
        MaterialConfig material = new MaterialConfig();

        materialId = MakeupDataManager.getInstance().getMaterialId(2);
        if (materialId == -1L) {
            materialId = MakeupDataManager.getInstance().getDefaultMaterialId(2);
        }

        // 重置主题妆容
        if (visible) {
            MakeupDataManager.getInstance().setThemeMakeupConcrete(null);
        }

        //清除新素材标记
        clearNewSignFlag();

        this.slot = MakeupDataManager.getInstance().getAlpha(materialId);
        //加载plist
        int mouthTypeId = (int) MakeupDataManager.getInstance().getPartValue(201, 0L);
        // The long part value is narrowed to int before the MouthType is chosen, and a missing
        // value gives type 0.
        part = loadMouthPlist(MouthType.get(mouthTypeId));
        // The default alpha is taken only once a plist has loaded, so a failed load leaves slot at
        // -1 and the config invalid.
        if (part != null) {
            //原来无值，保存妆容部位默认值
            if (this.slot == -1) {
                this.slot = part.getDefaultAlpha();
                MakeupDataManager.getInstance().saveAlpha(materialId, this.slot);
            }
            part.setAlpha(this.slot / 100F);
            MakeupDataManager.getInstance().saveCurrentAlpha(materialId, this.slot);
        }

        material.setPlistData(part);
        material.setValid(part != null);
        material.setVisible(visible);

        return material;
    }
}
