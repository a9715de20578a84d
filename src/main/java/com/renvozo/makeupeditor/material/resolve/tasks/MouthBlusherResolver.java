/*
 * Builds a mouth-plus-blusher combination from fixed material ids in the camera scene, searching
 * downloaded external files before bundled assets. The mouth plist is loaded first and given
 * minIntensity. The blusher plist and its color data are then located, joined and given
 * defaultIntensity. Missing or unparsable mouth, blusher or color data makes resolve return null.
 * On success the result lists the mouth and then the blusher, with the color carried inside the
 * blusher item.
 */
package com.renvozo.makeupeditor.material.resolve.tasks;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.ARPlistDataType;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.GenericPlistData;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.MouthPlistData;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.PlistDataBase;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.extra.ExtraPlistData;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupeditor.configuration.MaterialStorage;
import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.material.PlistDataLoader;
import com.renvozo.makeupeditor.material.resolve.PlistResolver;
import com.renvozo.makeupeditor.material.resolve.ResolveResult;

import java.util.ArrayList;
import java.util.List;

public class MouthBlusherResolver extends PlistResolver<Void, ResolveResult> {

    private static final String TAG = "Debug_" + MouthBlusherResolver.class.getSimpleName();
    /**
     * Evaluated when the class initializes, so AppConfig must be ready by first use; testers get
     * 100, others 8, which becomes a 0.08 factor.
     */
    private static final int defaultIntensity = (AppConfig.getConfig()
            .isForTester() ? 100 : 8);
    private static final MouthType defaultMouth = MouthType.getDefault();
    /**
     * Applied to the mouth: 15 gives a 0.15 factor outside tester builds, and 100 gives 1.0 for
     * testers.
     */
    private static final int minIntensity = AppConfig.getConfig().isForTester()
            ? 100
            : 15;

    public ResolveResult resolve(Void param) {

        // Order matters: external files win over assets when both hold a usable copy.
        MaterialStorage[] storages = {MaterialStorage.EXTERNAL_FILES, MaterialStorage.ASSETS};

        MouthPlistData mouth = null;
        for (MaterialStorage storage : storages) {
            String plistPath = storage.appendAbsolutePath(MaterialStorage.Module.DEFAULT, MaterialStorage.Module.Scene.CAMERA, PartPosition.MOUTH, 2000053);
            // Missing files are skipped without loading, and an unusable parse falls through to
            // the next storage.
            if (storage.isFileExist(plistPath)) {
                MouthPlistData item = PlistDataLoader.loadMouthPlistData(defaultMouth, plistPath, storage.getRootPath());
                if (!isExtraUsable(item)) {
                    item = null;
                }
                if (item != null) {
                    mouth = item;
                    break;
                }
            }
        }

        // applyIntensity is null-safe, so this also covers the case where neither storage had a
        // usable mouth.
        if (!applyIntensity(mouth, minIntensity)) {
            Debug.b(TAG, "resolve()... parseError(material lost),materialId=2000053");
            return null;
        }

        GenericPlistData blusher = null;
        ExtraPlistData blusherColor = null;
        // Blusher and color are searched independently in the same pass, so one may come from
        // external files and the other from assets.
        for (MaterialStorage storage : storages) {
            if (blusher == null) {
                String plistPath = storage.appendAbsolutePath(MaterialStorage.Module.DEFAULT, MaterialStorage.Module.Scene.CAMERA, PartPosition.BLUSHER, 3000007);
                if (storage.isFileExist(plistPath)) {
                    GenericPlistData item = PlistDataLoader.loadPlistData(ARPlistDataType.BLUSHER, plistPath, storage.getRootPath());
                    if (!isExtraUsable(item)) {
                        item = null;
                    }
                    if (item != null) {
                        blusher = item;
                    }
                }
            }

            if (blusherColor == null) {
                String plistPath = storage.appendAbsolutePath(MaterialStorage.Module.DEFAULT, MaterialStorage.Module.Scene.CAMERA, PartPosition.BLUSHER_COLOR, 10001);
                if (storage.isFileExist(plistPath)) {
                    ExtraPlistData item = PlistDataLoader.loadColorData(plistPath);
                    if (!isExtraDataUsable(item)) {
                        item = null;
                    }
                    if (item != null) {
                        blusherColor = item;
                    }
                }
            }
        }

        // Fails when either the blusher or its color is missing; the mouth already has its
        // intensity set but is discarded.
        if (!applyIntensityWithExtra(blusher, blusherColor, defaultIntensity)) {
            Debug.b(TAG, "resolve()... parseError(material lost),partId=[3000007]");
            Debug.b(TAG, "resolve()... parseError(material lost),colorId=[10001]");
            return null;
        }

        List<PlistDataBase> plistDataList = new ArrayList<>();
        plistDataList.add(mouth);
        plistDataList.add(blusher);

        Debug.c(TAG, "resolve()...success");
        ResolveResult result = new ResolveResult();
        result.setPlistItems(plistDataList);
        return result;
    }
}
