/*
 * Turns the half-face effect on or off from a stored flag. createConfig reads the mixed-part value
 * for id -5 and treats only 1 as enabled. When enabled, it resolves the half-face plist and marks
 * the config valid only if one was found; when disabled, it marks the config as removed. applyTo
 * follows the same flag and either sets the resolved plist or removes the HALF_FACE data from the
 * controller.
 */
package com.renvozo.makeupsenior.makeup;

import com.renvozo.makeup.library.arcorekit.edit.ar.ARController;
import com.renvozo.makeup.library.arcorekit.edit.ar.ARParamsHolder;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.ARPlistDataType;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.PlistDataBase;
import com.renvozo.makeupeditor.config.MaterialConfig;
import com.renvozo.makeupeditor.material.resolve.MakeupPart;
import com.renvozo.makeupeditor.material.resolve.ResolveResult;
import com.renvozo.makeupeditor.material.resolve.tasks.HalfFaceResolver;
import com.renvozo.makeupsenior.model.MakeupDataManager;

/**
 * 半张脸
 */
public class HalfFacePart extends MakeupPart {
    private PlistDataBase halfFacePart;
    private boolean halfFaceEnabled;

    public HalfFacePart() {
        super(-5);
    }

    @Override
    public boolean applyTo(ARController arController,
                           ARParamsHolder arParamsHolder) {
        if (halfFaceEnabled) {//半张脸启用
            if (halfFacePart == null) {
                return false;
            }
            arController.setPlistData(halfFacePart);
        } else {//半张脸禁用
            arController.removePlistData(ARPlistDataType.HALF_FACE);
        }
        return true;
    }

    @Override
    public MaterialConfig createConfig() {
        MaterialConfig materialConfig = new MaterialConfig();

        // A missing value defaults to 0, so the effect stays off unless 1 has been saved.
        long halfFaceEnabled = MakeupDataManager.getInstance().getMixedPartValue(-5, 0L);
        this.halfFaceEnabled = halfFaceEnabled == 1L;
        if (this.halfFaceEnabled) {
            HalfFaceResolver resolver = new HalfFaceResolver();
            ResolveResult result = resolver.resolve(null);
            if (result != null) {
                // Only the first resolved plist item is kept.
                this.halfFacePart = result.getPlistItems().get(0);
            }
            materialConfig.setPlistData(this.halfFacePart);
            materialConfig.setValid(this.halfFacePart != null);
        } else {
            materialConfig.setRemoved(true);
            materialConfig.setValid(true);
        }
        return materialConfig;
    }
}
