/*
 * Connects skin analysis to AR editing. Its face filter lets only one face through and records
 * that face's index in faceIndex. When the dispatcher later delivers a skin result, the skin at
 * that index is turned into a brightness and a skin tone between 0 and 1. These values are written
 * to the editor's mouth and generic plist data and applied.
 */
package com.renvozo.makeup.library.camerakit.control.face;

import com.renvozo.makeup.library.arcorekit.edit.ar.ArEditController;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.GenericPlistData;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.MouthPlistData;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.PlistDataBase;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFace;
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;
import com.renvozo.mtlab.MTAiInterface.MTSkinModule.MTSkin;
import com.renvozo.mtlab.MTAiInterface.MTSkinModule.MTSkinResult;

import java.util.List;

public class SkinController {

    private ArEditController editor;
    /**
     * Index in the face list of the last face the filter let through; applySkinResult reads the
     * skin at the same index.
     */
    private int faceIndex;

    public SkinController(FaceDispatcher dispatcher, ArEditController controller) {
        editor = controller;
        dispatcher.addFaceFilter(createFaceFilter());
        dispatcher.addSkinListener(new FaceDispatcher.SkinListener() {
            @Override
            public void onSkinResult(MTSkinResult result) {
                applySkinResult(result);
            }
        });
    }

    private FaceFilter createFaceFilter() {
        // Only the widest face is kept, and only when its race.top is 2; true means the face is dropped.
        return new FaceFilter() {
            @Override
            public boolean accept(MTFaceResult result, MTFace face) {
                int maxIndex = 0;
                MTFace maxFace = face;
                for (int i = 0; i < result.faces.length; i++) {
                    MTFace f = result.faces[i];
                    // The comparison uses >=, so among equal widths the later face wins. For
                    // example, widths 100 and 100 with face = faces[0] make faces[1] the widest,
                    // so faces[0] is dropped.
                    if (f.faceBounds.width() >= maxFace.faceBounds.width()) {
                        maxFace = f;
                        maxIndex = i;
                    }
                }
                boolean accept;
                if (maxFace != face) {
                    accept = true;
                } else {
                    accept = face.race != null && face.race.top == 2;
                    if (accept) {
                        // faceIndex changes only for a kept face, so a dropped face leaves the
                        // previous index in place.
                        faceIndex = maxIndex;
                    }
                    accept = !accept;
                }
                return accept;
            }
        };
    }

    /**
     * A null result, null skins, or a faceIndex beyond the array leaves both values at 0, and
     * those zeros are still written and applied. For example, faceIndex 1 with a single skin gives
     * brightness 0 and tone 0.
     */
    private void applySkinResult(MTSkinResult result) {
        float brightness = 0;
        float skinTone = 0;
        if (result != null && result.skins != null) {
            for (int i = 0; i < result.skins.length; i++) {
                if (faceIndex == i) {
                    MTSkin skin = result.skins[i];
                    brightness = SkinParams.getBrightness(skin);
                    skinTone = SkinParams.getSkinTone(skin);
                    break;
                }
            }
        }
        List<PlistDataBase> data = editor.getPlistDataList();
        for (PlistDataBase plistData : data) {
            // MouthPlistData is checked first, so data that is an instance of both types gets only
            // the brightness; other types are skipped without apply.
            if (plistData instanceof MouthPlistData) {
                ((MouthPlistData) plistData).setSkinBrightness(brightness);
            } else if (plistData instanceof GenericPlistData) {
                ((GenericPlistData) plistData).setSkinTone(skinTone);
            } else {
                continue;
            }
            plistData.apply();
        }
    }

    static class SkinParams {

        /**
         * Levels 0 to 10 scale linearly (7 gives 0.7); any other level gives 0.
         */
        static float getBrightness(MTSkin skin) {
            int lvl = skin.lipColorSampler.skinBrightLvl;
            if (lvl >= 0 && lvl <= 10) {
                return lvl / 10f;
            }
            return 0f;
        }

        /**
         * Every code from 0 to 39 maps to one of ten steps from 0.1 to 1.0; for example, 25 gives
         * 0.3. Codes outside that range give 0, a value no listed code produces.
         */
        static float getSkinTone(MTSkin skin) {
            int skinTone24 = skin.skinToneSampler.skinTone24;
            switch (skinTone24) {
                case 0:
                case 1:
                case 2:
                case 8:
                    return 0.1f;
                case 3:
                case 9:
                case 16:
                case 24:
                    return 0.2f;
                case 4:
                case 10:
                case 25:
                    return 0.3f;
                case 5:
                case 11:
                case 17:
                case 32:
                    return 0.4f;
                case 6:
                case 12:
                case 18:
                case 26:
                case 33:
                    return 0.5f;
                case 7:
                case 13:
                case 19:
                case 27:
                case 34:
                    return 0.6f;
                case 14:
                case 20:
                case 28:
                case 35:
                    return 0.7f;
                case 15:
                case 21:
                case 29:
                case 36:
                    return 0.8f;
                case 22:
                case 30:
                case 37:
                    return 0.9f;
                case 23:
                case 31:
                case 38:
                case 39:
                    return 1.0f;
                default:
                    return 0;
            }
        }
    }
}
