/*
 * Creates the hair daub preset plist data through the factory and wraps it as the only item of a
 * ResolveResult, with no parameter use or file access.
 */
package com.renvozo.makeupeditor.material.resolve.tasks;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.HairDaubPlistData;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.PlistDataBase;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.PlistDataFactory;
import com.renvozo.makeupeditor.material.resolve.PlistResolver;
import com.renvozo.makeupeditor.material.resolve.ResolveResult;

import java.util.ArrayList;
import java.util.List;

public class HairDaubResolver extends PlistResolver<Void, ResolveResult> {

    private static final String TAG = "Debug_" + HairDaubResolver.class.getSimpleName();

    public ResolveResult resolve(Void param) {
        HairDaubPlistData part = (HairDaubPlistData) PlistDataFactory.FACTORY.create(PlistDataFactory.PlistDataSpec.PresetSpecs
                .hairDaub());
        ResolveResult result;
        // Returns null after logging when the preset is null or parse-failed, so callers must
        // check for null rather than an empty result.
        if (!isExtraUsable(part)) {
            Debug.b(TAG, "resolve()...error");
            result = null;
        } else {
            Debug.c(TAG, "resolve()...success");
            List<PlistDataBase> list = new ArrayList<>(1);
            list.add(part);
            result = new ResolveResult();
            result.setPlistItems(list);
        }
        return result;
    }
}
