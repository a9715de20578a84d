/*
 * Creates the start and end eraser presets through the factory and returns both in one
 * ResolveResult, in that order. Both must be usable: if either is null or parse-failed, resolve
 * returns null, so callers never receive only one half.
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

public class PairResolver extends PlistResolver<Void, ResolveResult> {

    private static final String TAG = "Debug_" + PairResolver.class.getSimpleName();

    public ResolveResult resolve(Void param) {
        EraserPlistData startEyeball = (EraserPlistData) PlistDataFactory.FACTORY.create(PlistDataFactory.PlistDataSpec.PresetSpecs.eraserStart());
        EraserPlistData endEyeball = (EraserPlistData) PlistDataFactory.FACTORY.create(PlistDataFactory.PlistDataSpec.PresetSpecs.eraserEnd());
        ResolveResult result;
        // The check short-circuits, so a failed start preset skips checking the end one, though
        // both were already created.
        if (!isExtraUsable(startEyeball) || !isExtraUsable(endEyeball)) {
            Debug.b(TAG, "resolve()...error");
            result = null;
        } else {
            Debug.c(TAG, "resolve()...success");
            List<PlistDataBase> list = new ArrayList<>(2);
            list.add(startEyeball);
            list.add(endEyeball);
            result = new ResolveResult();
            result.setPlistItems(list);
        }
        return result;
    }

}
