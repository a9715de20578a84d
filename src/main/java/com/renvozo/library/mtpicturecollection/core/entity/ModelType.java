/*
 * Holds the shared string ids for algorithm groups, attribute types and model codes, plus static
 * registries mapping codes to model file names. init() fills the per-category registries and
 * copies every entry into modelMap, which getModelName reads. The category maps stay empty until
 * init() runs, so code that checks membership in them, such as AlgModelGrouper, depends on init()
 * having been called. Small predicates classify attribute types, group ids and face analysis
 * codes.
 */
package com.renvozo.library.mtpicturecollection.core.entity;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 算法模型相关类型，模型编码，判断类型相关工具方法
 */
@SuppressWarnings("unused")
public class ModelType {

    /**
     * These group ids are the keys AlgModelGrouper groups by and switches on.
     */
    public static final String GROUP_FACE = "1";
    public static final String GROUP_SKIN = "3";
    public static final String GROUP_MAKEUP = "4";
    public static final String GROUP_ACCESSORY = "5";
    public static final String GROUP_HAIR = "6";
    public static final String TEST_GROUP_WUGUANG = "7";

    /**
     * A flat code-to-name table merging the attribute labels and every model registry; this class
     * only adds or overwrites entries and never removes them.
     */
    public static final Map<String, String> modelMap = new ConcurrentHashMap<>();

    /**
     * @return 指定modelCode对应的模型名称。
     */
    public static String getModelName(String modelCode){
        // Calling init() on every lookup re-registers the attribute labels each time, while the
        // model tables load only when modelMap was empty.
        init();
        String ret = "";
        // Null, empty or unknown codes give an empty string, never null.
        if (!TextUtils.isEmpty(modelCode)){
            String name = modelMap.get(modelCode);
            if (name != null){
                ret = name;
            }
        }
        return ret;
    }

    /**
     * 初始化模型编码与模型名称的对应表。属性类型每次都会重新注册，模型只在表为空时注册。
     */
    public synchronized static void init() {
        // Emptiness is checked before the labels are written, so on the first call the model
        // registries load as well. On later calls modelMap already holds the labels, so the model
        // registries are skipped.
        boolean empty = modelMap.isEmpty();
        FaceFeatureTypes.register();
        if (empty){
            FaceModels.register();
            MakeupModels.register();
            SkinModels.register();
            AccessoryModels.register();
            HairModels.register();
        }
    }

    /**
     * 人脸、彩妆、皮肤的属性类型。
     */
    public static class FaceFeatureTypes {
        /**
         * key:模型类型，value:该类型所描述的特征名称
         */
        public static final ConcurrentHashMap<String, String> labels = new ConcurrentHashMap<>();

        /**
         * @return 人脸属性
         */
        public static boolean isFaceAttribute(String type) {
            // Null-safe, because the literal is the receiver of equals.
            return "100".equals(type) || "101".equals(type) || "102".equals(type) || "103".equals(type);
        }

        /**
         * @return 彩妆属性
         */
        public static boolean isMakeupAttribute(String type) {
            return "104".equals(type);
        }

        /**
         * @return 皮肤属性
         */
        public static boolean isSkinAttribute(String type) {
            return "105".equals(type) || "106".equals(type) || "107".equals(type) || "108".equals(type);
        }

        private static void register() {
            // Clearing first drops anything else put into labels. modelMap keeps its old entries,
            // because putAll only adds or overwrites.
            labels.clear();
            labels.put("100", "eyebrow");
            labels.put("101", "eye");
            labels.put("102", "nose");
            labels.put("103", "mouth");
            labels.put("104", "lip_makeup");
            labels.put("105", "skin");
            labels.put("106", "sensitivity");
            labels.put("107", "shiny");
            labels.put("108", "blackhead");
            modelMap.putAll(labels);
        }
    }

    /**
     * modelCode范围是[1000, 2000)，左闭右开
     */
    public static boolean isFaceType(String type){
        // Compares with the group id only: "1" returns true, while a model code such as "1030"
        // returns false.
        return GROUP_FACE.equals(type);
    }

    public static class FaceModels{
        public static final Map<String, String> models = new ConcurrentHashMap<>();

        /**
         * 获取模型路径
         *
         * @return 模型所在目录
         */
        public static String getModelPath(String modelCode) {
            // Only 1120, 1130 and 1131 map to the analysis directory; any other value, including
            // null or an unknown code, gets the detection directory.
            if (isFaceAnalysisModel(modelCode)) {
                return "MTAiModel/FaceAnalysisModel";
            } else {
                return "MTAiModel/FaceDetectModel";
            }
        }

        /**
         * 是否是眼袋/脸型/太阳穴模型编码
         *
         * @param modelCode 模型编码
         * @return 如果是，返回true，否则返回false
         */
        public static boolean isFaceAnalysisModel(String modelCode) {
            return "1120".equals(modelCode) || "1130".equals(modelCode) || "1131".equals(modelCode);
        }

        /**
         * 集合中是否包含眼袋/脸型/太阳穴模型编码
         *
         * @param modelCodes 模型编码集合
         * @return 如果是，返回true，否则返回false
         */
        public static boolean containsFaceAnalysisModel(Collection<String> modelCodes) {
            // The collection must be non-null, and membership uses the collection's own contains.
            return modelCodes.contains("1120") || modelCodes.contains("1130") || modelCodes.contains("1131");
        }

        /**
         * 集合中是否包含人脸属性类型
         */
        public static boolean containsFaceDetectModel(Collection<String> types) {
            // Checks the attribute types 100 to 103, the same set as isFaceAttribute, not model
            // codes.
            return types.contains("101") || types.contains("102") || types.contains("103") || types.contains("100");
        }

        private static void register(){
            // The codes registered here are the ones AlgModelGrouper routes to the face group "1".
            models.put("1000", "mtface_age_fast.bin");
            models.put("1010", "mtface_gender.bin");
            models.put("1020", "mtface_race.bin");
            models.put("1030", "mtface_fr.bin");
            models.put("1040", "MTJaw_model.manis");
            models.put("1050", "MTCheek_model.manis");
            models.put("1060", "mtface_beauty.bin");
            models.put("1070", "mtface_emotion.bin");
            models.put("1080", "mtface_eyelid.bin");
            models.put("1090", "mtface_glasses.bin");
            models.put("1100", "mtface_mustache.bin");
            models.put("1110", "mtface_fd.bin");
            models.put("1120", "MTEyebags_model.manis");
            models.put("1130", "MTFaceType_model.manis");
            models.put("1131", "MTTemple_model.manis");
            models.put("1132", "mtface_fa_heavy.bin");
            models.put("1133", "mtface_refine_mouth.bin");
            models.put("1134", "mtface_refine_eyes.bin");
            models.put("1135", "mtface_fa_light.bin");
            models.put("1136", "mtface_face_quality.bin");
            modelMap.putAll(models);
        }
    }


    /**
     * modelCode范围是[3000, 4000)，左闭右开
     */
    public static boolean isSkinType(String type){
        return GROUP_SKIN.equals(type);
    }

    public static class SkinModels{
        public static final Map<String, String> models = new ConcurrentHashMap<>();

        private static void register(){
            // Membership in this table routes codes to the skin group "3" in AlgModelGrouper.
            models.put("3000", "GA.manis");
            models.put("3010", "NE.manis");
            models.put("3040", "FCF.manis");
            models.put("3050", "FNS.manis");

            models.put("3132", "PECFG.manis");
            models.put("3134", "PF_C.manis");
            models.put("3135", "PF_FHBW.manis");
            models.put("3136", "FD2.manis");
            models.put("3137", "FFC.manis");
            models.put("3110", "FAD.manis");
            models.put("3130", "FFH.manis");

            models.put("3140", "PSL107.manis");
            models.put("3141", "EW.manis");
            models.put("3142", "EFL.manis");
            models.put("3143", "RNS.manis");
            models.put("3144", "RCK.manis");
            models.put("3145", "RFH.manis");
            models.put("3146", "RCN.manis");
            modelMap.putAll(models);
        }

        public static boolean containsModel(String modelCode) {
            // Returns false for every code until init() has registered the table.
            return models.containsKey(modelCode);
        }
    }

    /**
     * modelCode范围是[4000, 5000)，左闭右开
     */
    public static boolean isMakeupType(String type){
        return GROUP_MAKEUP.equals(type);
    }

    public static class MakeupModels{
        /**
         * The makeup, accessory and hair tables use ArrayMap and are written only from register,
         * which is called only inside the synchronized init().
         */
        public static final Map<String, String> models = new ArrayMap<>();

        private static void register(){
            // These are the codes AlgModelGrouper routes to the makeup group "4".
            models.put("4030", "makeup2.0.0.2_brow.manis");
            models.put("4040", "makeup2.0.0.2_eye.manis");
            models.put("4050", "makeup2.0.0.2_mouth.manis");
            modelMap.putAll(models);
        }
    }

    /**
     * modelCode范围是[5000, 6000)，左闭右开
     */
    public static boolean isAccessoryType(String type){
        return GROUP_ACCESSORY.equals(type);
    }

    public static class AccessoryModels{
        public static final Map<String, String> models = new ArrayMap<>();

        private static void register(){
            // AlgModelGrouper emits an accessory group only if it contains 5020.
            models.put("5020", "epoch_22_1p0.manis");
            modelMap.putAll(models);
        }
    }

    /**
     * modelCode范围是[6000, 7000), 左闭右开
     */
    public static boolean isHairType(String type){
        return GROUP_HAIR.equals(type);
    }

    public static class HairModels{
        public static final Map<String, String> models = new ArrayMap<>();

        private static void register(){
            // AlgModelGrouper needs both 6010 and 6020 in the hair group; 6030 alone is not
            // enough.
            models.put("6030", "PhotoHair.manis");
            models.put("6010", "mt_hclf_0.bin");
            models.put("6020", "mt_hclf_1.bin");
            modelMap.putAll(models);
        }
    }
}
