/*
 * Creates the eyebrow-removal eraser preset through the factory and wraps it as the only item of a
 * ResolveResult, without reading any material files.
 */
package com.renvozo.makeupeditor.material.resolve.tasks;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.EraserPlistData;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.PlistDataBase;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.PlistDataFactory;
import com.renvozo.makeupeditor.material.resolve.PlistResolver;
import com.renvozo.makeupeditor.material.resolve.ResolveResult;

import java.util.ArrayList;
import java.util.List;

public class RemoveEyebrowsResolver extends PlistResolver<Void, ResolveResult> {

    private static final String TAG = "Debug_" + RemoveEyebrowsResolver.class.getSimpleName();

    public ResolveResult resolve(Void param) {
        // The cast assumes the factory builds EraserPlistData for this preset spec.
        EraserPlistData part = (EraserPlistData) PlistDataFactory.FACTORY.create(PlistDataFactory.PlistDataSpec.PresetSpecs.removeEyebrows());
        ResolveResult result;
        // A null or parse-failed preset makes resolve return null after an error log, so callers
        // must handle null rather than an empty list.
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
