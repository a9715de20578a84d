/*
 * Binds the eye shadow position to its stored material and strength under part id 5. createConfig
 * must run first: it takes the stored material id, or the default id when -1 is stored, then loads
 * the eye shadow plist and sets its alpha from the saved percentage. applyTo then records the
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

public class EyeShadowPart extends MakeupPart {
    private GenericPlistData part;

    public EyeShadowPart() {
        super(5);
    }

    @Override
    public boolean applyTo(ARController arController,
                           ARParamsHolder arParamsHolder) {
        // The part field stays null until createConfig loads a plist, so a call made before it
        // returns false and records nothing.
        if (arController == null || part == null) {
            return false;
        }

        if (active) {
            MakeupDataManager.getInstance().saveActiveMaterialId(5, materialId);
        } else {
            MakeupDataManager.getInstance().saveInactiveMaterialId(5, materialId);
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

        materialId = MakeupDataManager.getInstance().getMaterialId(5);
        if (materialId == -1L) {
            materialId = MakeupDataManager.getInstance().getDefaultMaterialId(5);
        }

        // 重置主题妆容
        if (visible) {
            MakeupDataManager.getInstance().setThemeMakeupConcrete(null);
        }

        //清除新素材标记
        clearNewSignFlag();

        // A result of -1 means no percentage is stored for this material, and the plist default is
        // saved below in its place.
        this.slot = MakeupDataManager.getInstance().getAlpha(materialId);
        //加载plist
        part = loadPlist(PartPosition.EYE_SHADOW);
        //原来无值，加载并保存妆容部位默认值
        if (this.slot == -1 && part != null) {
            this.slot = part.getDefaultAlpha();
            MakeupDataManager.getInstance().saveAlpha(materialId, this.slot);
        }
        if (part != null) {
            // Alpha is the stored percentage over 100, so a slot of 45 gives 0.45; this value is
            // saved as the current alpha as well.
            part.setAlpha(this.slot / 100F);
            MakeupDataManager.getInstance().saveCurrentAlpha(materialId, this.slot);
        }

        material.setPlistData(part);
        material.setValid(part != null);
        material.setVisible(visible);

        return material;
    }
}
