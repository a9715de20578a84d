/*
 * Turns theme concrete configs into ParsedMaterial entries and hands them to MakeupDataParser,
 * returning its result unchanged. For each config it works out the part position, trying the
 * native position first and the part position second. It drops parts that are unusable in camera
 * mode, unknown, deprecated, or hair when hair is not allowed. It picks the real-time or
 * still-image intensity and scales it by the caller's overall filter level. A null config list
 * ends early with an empty ParseResult.
 */
package com.renvozo.makeupeditor.material.resolve.tasks;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.bean.ThemeMakeupConcreteConfig;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.material.IntensityScale;
import com.renvozo.makeupeditor.material.resolve.PlistResolver;

import java.util.ArrayList;
import java.util.List;

/** 解析ThemeMakeupConcreteConfig相关文件,产出所有部位plist数据的临时结构makeupDataList(1.解析文件和路径;2.解析滤镜效果) */
public class ConcreteConfigParser extends
        PlistResolver<ConcreteConfigParser.ConfigParseInput, MakeupDataParser.ParseResult> {

    private static final String TAG = "Debug_" + ConcreteConfigParser.class.getSimpleName();

    @Override
    public MakeupDataParser.ParseResult resolve(ConfigParseInput data) {
        List<ThemeMakeupConcreteConfig> configList = data.configs;
        boolean camera = data.camera;
        int filterLevel = data.filterLevel;
        boolean supportHair = data.allowHair;

        // Only a null list stops here; an empty list still goes through MakeupDataParser and comes
        // back with an empty plist list.
        if (configList == null) {
            Debug.e(TAG, "parse return, configList is null");
            return new MakeupDataParser.ParseResult();
        }
        List<MakeupDataParser.ParsedMaterial> materials = new ArrayList<>();
        for (ThemeMakeupConcreteConfig config : configList) {
            // Applies only in camera mode; still-image parsing keeps parts that do not support
            // real time.
            if (camera && !config.getSupportReal()) {
                Debug.e(TAG, "parse nonsupport real part,skip parse materialId=" + config.getPartMaterialId());
                continue; // 实时模式下,跳过不支持实时的部位
            }
            ThemeMakeupMaterial material = config.getThemeMakeupMaterial();
            PartPosition position = PartPosition.getByNativeValue(material.getNativePosition());
            // The part-position lookup is a fallback, used only when the native position maps to
            // UNKNOWN.
            if(position==PartPosition.UNKNOWN){
                position = PartPosition.get(material.getPartPosition());
            }
            long materialId = material.getMaterialId();
            // Rejected parts are only logged here, so they never show up in the result's
            // lost-material list.
            if (position == PartPosition.UNKNOWN) {
                Debug.e(TAG, "parse unknown part,partPosition=" + material.getPartPosition() + ",nativePosition=" + material.getNativePosition() + "materialId=" + materialId);
            } else if (position == PartPosition.BEAUTY_DEGREE || position == PartPosition.AR) {
                Debug.e(TAG, "parse deprecated part:" + position);
            } else if (!supportHair && position == PartPosition.HAIR) {
                Debug.e(TAG, "parse HAIR part,id=" + materialId + ",but mark supportHair=false");
            } else{
                MouthType mouthType = null;
                // Only mouth parts carry a mouth type; for every other position it stays null.
                if (position == PartPosition.MOUTH) mouthType = MouthType.get(config.getMouthType());
                // 实时与非实时使用不同的浓度
                int actualFilterLevel = camera ? config.getRealFilter() : config.getFilter();
                // IntensityScale.toPercent combines the overall filterLevel with the per-part
                // level, and that value is stored on the ParsedMaterial as its final intensity.
                actualFilterLevel = IntensityScale.toPercent(filterLevel, actualFilterLevel);
                materials.add(new MakeupDataParser.ParsedMaterial(material, mouthType, actualFilterLevel));
            }
        }

        // A new MakeupDataParser is created for each call, so no parsing state carries over
        // between calls.
        return new MakeupDataParser().resolve(new MakeupDataParser.ParseInput(camera, materials));
    }

    /**
     * The fields are package-private and are read only by resolve, straight from the constructor
     * arguments.
     */
    public static class ConfigParseInput {
        boolean camera;
        List<ThemeMakeupConcreteConfig> configs;
        int filterLevel;
        boolean allowHair;

        public ConfigParseInput(boolean camera, List<ThemeMakeupConcreteConfig> configs, int filterLevel, boolean allowHair) {
            this.camera = camera;
            this.configs = configs;
            this.filterLevel = filterLevel;
            this.allowHair = allowHair;
        }
    }

}
