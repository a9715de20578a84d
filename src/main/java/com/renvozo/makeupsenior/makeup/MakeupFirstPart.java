/*
 * Loads the makeup-first plist for part id 13 and sets its alpha from the stored percentage,
 * saving the plist default when -1 is stored. It uses the stored material id without a default
 * fallback and keeps no active, inactive or mixed-part records. It leaves visibility and the theme
 * makeup alone, and applyTo only passes the loaded plist to the controller.
 */
package com.renvozo.makeupsenior.makeup;

import com.renvozo.makeup.library.arcorekit.edit.ar.ARController;
import com.renvozo.makeup.library.arcorekit.edit.ar.ARParamsHolder;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.GenericPlistData;
import com.renvozo.makeupeditor.config.MaterialConfig;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.material.resolve.MakeupPart;
import com.renvozo.makeupsenior.model.MakeupDataManager;

public class MakeupFirstPart extends MakeupPart {
    private GenericPlistData part;

    public MakeupFirstPart() {
        super(13);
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

        materialId = MakeupDataManager.getInstance().getMaterialId(13);

        this.slot = MakeupDataManager.getInstance().getAlpha(materialId);
        //加载plist
        part = loadPlist(PartPosition.MAKEUP_FIRST);
        //原来无值，保存默认值
        if (this.slot == -1 && part != null) {
            this.slot = part.getDefaultAlpha();
            MakeupDataManager.getInstance().saveAlpha(materialId, this.slot);
        }
        if (part != null) {
            // A stored 20 gives an alpha of 0.2, and no current alpha is saved.
            part.setAlpha(this.slot / 100F);
        }
        material.setPlistData(part);
        material.setValid(part != null);

        return material;
    }
}
