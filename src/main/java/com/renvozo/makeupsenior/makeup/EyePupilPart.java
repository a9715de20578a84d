/*
 * Binds the eye pupil position to its stored material and strength under part id 7. createConfig
 * must run first: it takes the stored material id, or the default id when -1 is stored, then loads
 * the pupil plist and sets its alpha from the saved percentage. applyTo then records the material
 * as active or inactive, and as a mixed-part value when visible, before handing the loaded plist
 * to the AR controller.
 */
package com.renvozo.makeupsenior.makeup;

import com.renvozo.makeup.library.arcorekit.edit.ar.ARController;
import com.renvozo.makeup.library.arcorekit.edit.ar.ARParamsHolder;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.GenericPlistData;
import com.renvozo.makeupeditor.config.MaterialConfig;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.material.resolve.MakeupPart;
import com.renvozo.makeupsenior.model.MakeupDataManager;

public class EyePupilPart extends MakeupPart {
    private GenericPlistData part;

    public EyePupilPart() {
        super(7);
    }

    @Override
    public boolean applyTo(ARController arController,
                           ARParamsHolder arParamsHolder) {
        // Until createConfig has loaded a plist, part is null, so nothing is recorded or rendered
        // and false is returned.
        if (arController == null || part == null) {
            return false;
        }

        if (active) {
            MakeupDataManager.getInstance().saveActiveMaterialId(7, materialId);
        } else {
            MakeupDataManager.getInstance().saveInactiveMaterialId(7, materialId);
        }

        if (visible) {
            MakeupDataManager.getInstance().saveMixedPartValue(partId, materialId);
        }

        arController.setPlistData(part);
        return true;
    }

    @Override
    public MaterialConfig createConfig() {
        MaterialConfig material = new MaterialConfig();

        materialId = MakeupDataManager.getInstance().getMaterialId(7);
        if (materialId == -1L) {
            materialId = MakeupDataManager.getInstance().getDefaultMaterialId(7);
        }

        // 重置主题妆容
        if (visible) {
            MakeupDataManager.getInstance().setThemeMakeupConcrete(null);
        }

        //清除新素材标记
        clearNewSignFlag();

        // The stored strength is a percentage, and -1 means nothing has been saved yet for this
        // material.
        this.slot = MakeupDataManager.getInstance().getAlpha(materialId);
        //加载plist
        part = loadPlist(PartPosition.EYE_PUPIL);
        //原来无值，加载并保存妆容部位默认值
        if (this.slot == -1 && part != null) {
            this.slot = part.getDefaultAlpha();
            MakeupDataManager.getInstance().saveAlpha(materialId, this.slot);
        }
        if (part != null) {
            // The percentage becomes a fraction here, so a slot of 60 gives an alpha of 0.6; the
            // same value is also saved as the current alpha.
            part.setAlpha(this.slot / 100F);
            MakeupDataManager.getInstance().saveCurrentAlpha(materialId, this.slot);
        }

        material.setPlistData(part);
        material.setValid(part != null);
        material.setVisible(visible);

        return material;
    }
}
