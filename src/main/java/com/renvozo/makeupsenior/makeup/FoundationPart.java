/*
 * Binds the foundation position to its stored material and strength under part id 1. createConfig
 * must run first: it takes the stored material id, or the default id when -1 is stored, then loads
 * the foundation plist and sets its alpha from the saved percentage. applyTo then records the
 * material as active or inactive, and as a mixed-part value when visible, before passing the plist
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

public class FoundationPart extends MakeupPart {
    private GenericPlistData part;

    public FoundationPart() {
        super(1);
    }

    @Override
    public boolean applyTo(ARController arController,
                           ARParamsHolder arParamsHolder) {
        // Returns false and skips every store call when no plist has been loaded, for example when
        // createConfig has not run or its load failed.
        if (arController == null || part == null) {
            return false;
        }

        if (active) {
            MakeupDataManager.getInstance().saveActiveMaterialId(1, materialId);
        } else {
            MakeupDataManager.getInstance().saveInactiveMaterialId(1, materialId);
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

        materialId = MakeupDataManager.getInstance().getMaterialId(1);
        if (materialId == -1L) {
            materialId = MakeupDataManager.getInstance().getDefaultMaterialId(1);
        }

        // 重置主题妆容
        if (visible) {
            MakeupDataManager.getInstance().setThemeMakeupConcrete(null);
        }

        //清除新素材标记
        clearNewSignFlag();

        // The percentage is read before the plist loads; -1 means none is stored, and it is then
        // replaced by the plist default.
        this.slot = MakeupDataManager.getInstance().getAlpha(materialId);
        //加载plist
        part = loadPlist(PartPosition.FOUNDATION);
        //原来无值，保存妆容部位默认值
        if (this.slot == -1 && part != null) {
            this.slot = part.getDefaultAlpha();
            MakeupDataManager.getInstance().saveAlpha(materialId, this.slot);
        }
        if (part != null) {
            // A slot of 80 becomes an alpha of 0.8, and the same percentage is also stored as the
            // current alpha.
            part.setAlpha(this.slot / 100F);
            MakeupDataManager.getInstance().saveCurrentAlpha(materialId, this.slot);
        }

        material.setPlistData(part);
        material.setValid(part != null);
        material.setVisible(visible);

        return material;
    }
}
