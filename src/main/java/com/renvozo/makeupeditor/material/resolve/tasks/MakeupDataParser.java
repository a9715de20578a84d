/*
 * Loads plist data for every ParsedMaterial and gathers the plist items, an optional watermark and
 * a 3D flag into a ParseResult. Files come from external storage for downloaded materials and from
 * assets otherwise, under the camera or picture scene. Mouth parts load by mouth type, and most
 * other parts load directly. Blusher, eyebrow, eyeliner and eyelash arrive as a part entry plus a
 * separate color entry. These pairs are collected across loop iterations in PartSpec and loaded
 * together once both paths are known. If any load fails, the result carries only the lost
 * materials and no plist items.
 */
package com.renvozo.makeupeditor.material.resolve.tasks;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.GenericPlistData;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.PlistDataBase;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.extra.ARWatermark;
import com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.extra.ExtraPlistData;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupeditor.configuration.MaterialStorage;
import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.material.PlistDataLoader;
import com.renvozo.makeupeditor.material.resolve.PlistResolver;
import com.renvozo.makeupeditor.material.resolve.ResolveResult;

import java.util.ArrayList;
import java.util.List;

/** 解析ThemeMakeupMaterial相关文件,产出所有部位plist数据的临时结构makeupDataList */
public class MakeupDataParser extends
        PlistResolver<MakeupDataParser.ParseInput, MakeupDataParser.ParseResult> {

    private static final String TAG = "Debug_" + MakeupDataParser.class.getSimpleName();

    @Override
    public ParseResult resolve(ParseInput data) {
        boolean camera = data.camera;
        List<ParsedMaterial> materials = data.materials;

        ParseResult result = new ParseResult();
        List<PlistDataBase> plistItems = new ArrayList<>();
        // 三元素类部位
        PartSpec blusherSpec = new PartSpec(PartPosition.BLUSHER, PartPosition.BLUSHER_COLOR);
        PartSpec eyeBrowSpec = new PartSpec(PartPosition.EYE_BROW, PartPosition.EYE_BROW_COLOR);
        PartSpec eyeLinerSpec = new PartSpec(PartPosition.EYE_LINER, PartPosition.EYE_LINER_COLOR);
        PartSpec eyeLashSpec = new PartSpec(PartPosition.EYE_LASH, PartPosition.EYE_LASH_COLOR);

        boolean lost;
        // Collects the materials whose files failed to load; a paired part can add its part
        // material, its color material, or both.
        List<ThemeMakeupMaterial> lostMaterials = new ArrayList<>(materials.size());
        for (ParsedMaterial parsedMaterial : materials) {
            ThemeMakeupMaterial material = parsedMaterial.material;
            PartPosition position = PartPosition.get(material.getPartPosition());
            long materialId = material.getMaterialId();
            // downloadedFromOnline decides the storage root. The same root is later passed to the
            // loaders alongside the material path.
            MaterialStorage storage = material.downloadedFromOnline() ?
                    MaterialStorage.EXTERNAL_FILES : MaterialStorage.ASSETS;
            String materialPath = storage.appendAbsolutePath(
                    MaterialStorage.Module.DEFAULT,
                    camera ? MaterialStorage.Module.Scene.CAMERA : MaterialStorage.Module.Scene.PICTURE,
                    position, materialId);
            Debug.c(TAG, "parse part:" + position + ",id=" + materialId + ",materialPath=" + materialPath);
            // 每个部位都会有filterLevel
            int filterLevel = parsedMaterial.filterLevel;
            PartSpec actualSpec = null;
            // Reset on every iteration, so a failure in one material never marks the next one as
            // lost.
            lost = false;
            GenericPlistData plistData;
            switch (position) {
                case MOUTH: // 唇部按唇形加载
                    MouthType mouthType = parsedMaterial.mouthType;
                    Debug.c(TAG, "parse part:" + position + ",mouthType=" + mouthType);
                    plistData = PlistDataLoader.loadMouthPlistData(mouthType, materialPath, storage.getRootPath());
                    // A false result from applyIntensity marks the mouth material as lost, and its
                    // plist data is not kept.
                    if (applyIntensity(plistData, filterLevel)) {
                        plistItems.add(plistData);
                    } else lost = true;
                    break;
                case BLUSHER:
                case BLUSHER_COLOR:
                    // For blusher, the intensity comes from the color entry, while for the other
                    // three pairs it comes from the part entry. For example, blusher at 60 with
                    // its color at 80 uses 80.
                    if (position == blusherSpec.position) {// 落地部位plist
                        blusherSpec.partPath = materialPath;
                        blusherSpec.partRoot = storage.getRootPath();
                        blusherSpec.partMaterial = material;
                    } else {// 颜色plist,腮红的强度取自颜色部位
                        blusherSpec.partColorPath = materialPath;
                        blusherSpec.colorMaterial = material;
                        blusherSpec.filterLevel = filterLevel;
                    }
                    actualSpec = blusherSpec;
                    break;
                // 以下依次落入,选出对应部位的spec
                case EYE_BROW:
                case EYE_BROW_COLOR:
                    actualSpec = eyeBrowSpec;
                case EYE_LINER:
                case EYE_LINER_COLOR:
                    if (actualSpec == null) actualSpec = eyeLinerSpec;
                case EYE_LASH:
                case EYE_LASH_COLOR:
                    if (actualSpec == null) actualSpec = eyeLashSpec;
                    // The spec's own position identifies the part half; any other position
                    // reaching this point is the color half.
                    if (position == actualSpec.position) {// 落地部位plist
                        actualSpec.partPath = materialPath;
                        actualSpec.partRoot = storage.getRootPath();
                        actualSpec.filterLevel = filterLevel;
                        actualSpec.partMaterial = material;
                    } else {// 颜色plist
                        actualSpec.partColorPath = materialPath;
                        actualSpec.colorMaterial = material;
                    }
                    break;
                case WATERMARK:
                    // The watermark is stored as returned, and this branch never marks the
                    // material lost or adds a plist item.
                    result.setWatermark(loadWatermark(materialPath, storage.getRootPath()));
                    break;
                default:
                    plistData = PlistDataLoader.loadPlistData(
                            position.getARPlistDataType(), materialPath, storage.getRootPath());
                    if (applyIntensity(plistData, filterLevel)) {
                        assert plistData != null;
                        // The dirty flag mirrors the material's follow-face-lift setting; this is
                        // set only on directly loaded parts.
                        plistData.setDirty(material.getFollowFaceLift());
                        plistItems.add(plistData);
                    } else lost = true;
                    break;
            }
            // The pair is loaded when the second half arrives. isReady stays true afterwards, so a
            // repeated half would load and add the pair again. For example, BLUSHER,
            // BLUSHER_COLOR, BLUSHER_COLOR yields two blusher items.
            if (actualSpec != null && actualSpec.isReady()) {// 部位与颜色都已就绪,开始解析
                plistData = PlistDataLoader.loadPlistData(
                        actualSpec.position.getARPlistDataType(), actualSpec.partPath, actualSpec.partRoot);
                ExtraPlistData extraData = PlistDataLoader.loadColorData(actualSpec.partColorPath);

                if (applyIntensityWithExtra(plistData, extraData, actualSpec.filterLevel)) {
                    plistItems.add(plistData);
                } else {
                    lost = true;
                    // Each half is checked on its own, so only the unusable one or ones go into
                    // lostMaterials. If both checks pass, this pair adds nothing there.
                    if (!isExtraUsable(plistData)) {
                        lostMaterials.add(actualSpec.partMaterial);
                        Debug.b(TAG, "parseError(material lost),partPath=[" + actualSpec.partPath + "]");
                    }
                    if (!isExtraDataUsable(extraData)) {
                        lostMaterials.add(actualSpec.colorMaterial);
                        Debug.b(TAG, "parseError(material lost),partColorPath=[" + actualSpec.partColorPath + "]");
                    }
                }
            }

            // Single-file parts report the material itself. Paired parts have already reported
            // their halves above, so the actualSpec null check keeps them from being added twice.
            if (lost && actualSpec == null) {
                Debug.b(TAG, "parseError(material lost),partPosition=" +
                        position + ",materialId=" + materialId + "，materialPath=" + materialPath);
                lostMaterials.add(material);
            }
        }
        // On loss, the plist items already loaded are discarded and has3D stays false; callers get
        // only the lost list with complete set to true.
        if (!lostMaterials.isEmpty()) { // 有资源缺失
            result.setComplete(true);
            result.setMaterials(lostMaterials);
            return result;
        }

        // 是否包含3D数据
        for (PlistDataBase dataBase : plistItems) {
            // One item that needs a data type is enough to flag the whole result as 3D, so the
            // scan stops at the first match.
            if (dataBase.needsDataType()) {
                result.setHas3D(true);
                break;
            }
        }

        Debug.c(TAG, "parse success,makeupDataList.size()=" + plistItems.size() +
                ",have3D=" + result.isHas3D() + ",waterMark=" + result.watermark);
        result.setPlistItems(plistItems);
        return result;
    }

    /** 带上同级强度信息一块解析出plist数据 */
    public static class ParsedMaterial {

        ThemeMakeupMaterial material;
        MouthType mouthType;
        int filterLevel;

        public ParsedMaterial(ThemeMakeupMaterial material, MouthType mouthType, int filterLevel) {
            this.material = material;
            this.mouthType = mouthType;
            this.filterLevel = filterLevel;
        }
    }

    public static class ParseInput {
        boolean camera;
        List<ParsedMaterial> materials;

        public ParseInput(boolean camera, List<ParsedMaterial> materials) {
            this.camera = camera;
            this.materials = materials;
        }
    }

    public static class ParseResult extends ResolveResult {

        /**
         * Set only when materials are lost; on success it stays null and the plist items are set
         * instead.
         */
        private List<ThemeMakeupMaterial> materials;

        private ARWatermark watermark;
        private boolean has3D;

        public void setWatermark(ARWatermark watermark) {
            this.watermark = watermark;
        }

        public void setMaterials(List<ThemeMakeupMaterial> materials) {
            this.materials = materials;
        }

        public void setHas3D(boolean has3D) {
            this.has3D = has3D;
        }

        public ARWatermark getWatermark() {
            return watermark;
        }

        public boolean isHas3D() {
            return has3D;
        }

        public List<ThemeMakeupMaterial>  getMaterials() {
            return materials;
        }
    }

    /**
     * Collects the two halves of a paired part across loop iterations. colorPosition is set but
     * not read in resolve.
     */
    private static class PartSpec {

        ThemeMakeupMaterial partMaterial;
        ThemeMakeupMaterial colorMaterial;
        PartPosition position;
        PartPosition colorPosition;
        String partPath;
        String partColorPath;
        String partRoot;
        /**
         * Taken from the part entry for the eye specs and from the color entry for blusher; it is
         * the level passed to applyIntensityWithExtra.
         */
        int filterLevel;

        PartSpec(PartPosition position, PartPosition colorPosition) {
            this.position = position;
            this.colorPosition = colorPosition;
        }

        /**
         * Only the two paths decide readiness. partRoot is set together with partPath, and the
         * color plist is loaded from its path alone.
         */
        boolean isReady() {
            return partPath != null && partColorPath != null;
        }
    }
}
