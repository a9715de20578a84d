/*
 * Builds one face-lift plist data item from a factory preset and wraps it in a ResolveResult. The
 * real-time preset is chosen when the alternate config is on. No material files are read; the
 * factory supplies the data.
 */
package com.renvozo.makeupeditor.material.resolve.tasks;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.FaceLiftPlistData;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.PlistDataBase;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.PlistDataFactory;
import com.renvozo.makeupeditor.material.resolve.PlistResolver;
import com.renvozo.makeupeditor.material.resolve.ResolveResult;

import java.util.ArrayList;
import java.util.List;

public class ConfigurableResolver extends PlistResolver<Void, ResolveResult> {

    private static final String TAG = "Debug_" + ConfigurableResolver.class.getSimpleName();

    /**
     * 是否使用替代组件，以使用实时效果
     */
    private boolean useAltConfig;

    /**
     * Defaults to the standard face-lift preset.
     */
    public ConfigurableResolver() {
        this(false);
    }

    public ConfigurableResolver(boolean useAltConfig) {
        this.useAltConfig = useAltConfig;
    }

    /**
     * The parameter is unused; returns null after an error log when the preset is null or failed
     * to parse, otherwise a result with a one-item list.
     */
    public ResolveResult resolve(Void param) {
        FaceLiftPlistData part;
        if (useAltConfig) {
            part = (FaceLiftPlistData) PlistDataFactory.FACTORY.create(PlistDataFactory.PlistDataSpec.PresetSpecs
                    .faceLiftRealTime());
        } else {
            part = (FaceLiftPlistData) PlistDataFactory.FACTORY.create(PlistDataFactory.PlistDataSpec.PresetSpecs
                    .faceLift());
        }
        ResolveResult result;
        // Callers must check for null, since failure never yields an empty list.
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
