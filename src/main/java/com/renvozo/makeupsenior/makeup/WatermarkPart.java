/*
 * Loads the watermark plist for part id 17 from the stored material id and reports it in the
 * config, which is valid only when the plist loaded. applyTo does nothing and always returns true,
 * so the watermark never reaches the AR controller through this part.
 */
package com.renvozo.makeupsenior.makeup;

import com.renvozo.makeup.library.arcorekit.edit.ar.ARController;
import com.renvozo.makeup.library.arcorekit.edit.ar.ARParamsHolder;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.GenericPlistData;
import com.renvozo.makeupeditor.config.MaterialConfig;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.material.resolve.MakeupPart;
import com.renvozo.makeupsenior.model.MakeupDataManager;

public class WatermarkPart extends MakeupPart {
    public WatermarkPart() {
        super(17);
    }

    @Override
    public boolean applyTo(ARController arController,
                           ARParamsHolder arParamsHolder) {
        return true;
    }

    @Override
    public MaterialConfig createConfig() {
        MaterialConfig material = new MaterialConfig();
        // There is no default fallback, so the stored id is used as it is returned.
        materialId = MakeupDataManager.getInstance().getMaterialId(17);
        GenericPlistData w = loadPlist(PartPosition.WATERMARK);
        material.setPlistData(w);
        material.setValid(w != null);
        return material;
    }
}
