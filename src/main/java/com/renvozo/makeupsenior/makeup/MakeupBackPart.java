/*
 * Loads the makeup-back plist for part id 14 and sets its alpha from the stored percentage, saving
 * the plist default when none is stored. Unlike the eye and foundation parts, it keeps no active,
 * inactive or mixed-part records and uses the stored material id with no default fallback. It does
 * not touch visibility or the theme makeup, and applyTo only hands the plist to the controller.
 */
package com.renvozo.makeupsenior.makeup;

import com.renvozo.makeup.library.arcorekit.edit.ar.ARController;
import com.renvozo.makeup.library.arcorekit.edit.ar.ARParamsHolder;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.GenericPlistData;
import com.renvozo.makeupeditor.config.MaterialConfig;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.material.resolve.MakeupPart;
import com.renvozo.makeupsenior.model.MakeupDataManager;

public class MakeupBackPart extends MakeupPart {
    private GenericPlistData part;

    public MakeupBackPart() {
        super(14);
    }

    @Override
    public boolean applyTo(ARController arController,
                           ARParamsHolder arParamsHolder) {
        if (arController == null || part == null) {
            return false;
        }

        arController.setPlistData(part);

        return false;
    }

    @Override
    public MaterialConfig createConfig() {
        MaterialConfig material = new MaterialConfig();

        materialId = MakeupDataManager.getInstance().getMaterialId(14);

        this.slot = MakeupDataManager.getInstance().getAlpha(materialId);
        //加载plist
        part = loadPlist(PartPosition.MAKEUP_BACK);
        //原来无值，保存默认值
        if (this.slot == -1 && part != null) {
            this.slot = part.getDefaultAlpha();
            MakeupDataManager.getInstance().saveAlpha(materialId, this.slot);
        }
        if (part != null) {
            // A stored 50 becomes an alpha of 0.5; unlike most other parts, no current alpha is
            // saved here.
            part.setAlpha(this.slot / 100F);
        }
        material.setPlistData(part);
        material.setValid(part != null);

        return material;
    }
}
