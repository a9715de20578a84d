/*
 * Creates the half-face preset plist data and returns it as the single item of a ResolveResult;
 * the data is kept as PlistDataBase without any cast.
 */
package com.renvozo.makeupeditor.material.resolve.tasks;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.PlistDataBase;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.PlistDataFactory;
import com.renvozo.makeupeditor.material.resolve.PlistResolver;
import com.renvozo.makeupeditor.material.resolve.ResolveResult;

import java.util.ArrayList;
import java.util.List;

public class HalfFaceResolver extends PlistResolver<Void, ResolveResult> {

    private static final String TAG = "Debug_" + HalfFaceResolver.class.getSimpleName();

    public ResolveResult resolve(Void param) {
        PlistDataBase part = PlistDataFactory.FACTORY.create(PlistDataFactory.PlistDataSpec.PresetSpecs.halfFace());
        ResolveResult result;
        // A null or parse-failed preset yields null instead of a result, logged as an error, so
        // callers must handle null.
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
