/*
 * Checks that algorithm model files exist before analysis runs, and prunes AlgModel lists in place
 * so only usable entries remain. The hair and accessory checks test every file in their model map
 * on the SD card and pass only if all are present. The skin, face and makeup filters look each
 * model code up in the matching ModelType map and ask AnalysisCacheUtils whether that file is
 * available in a per-category directory. Codes and entries that fail are removed, and the filter
 * returns whether any entry is left. Callers must pass mutable lists, because both the list and
 * each entry's modelCodes are changed.
 */
package com.renvozo.library.mtpicturecollection.core.cache;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.mtpicturecollection.core.analysis.AnalysisCacheUtils;
import com.renvozo.library.mtpicturecollection.core.entity.AlgModel;
import com.renvozo.library.mtpicturecollection.core.entity.ModelType;
import com.renvozo.library.mtpicturecollection.util.PictureLog;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ModelChecker {
    private static final String LAB_TAG = "LabAnalysisUtils";

    /**
     * 检查发型模型文件是否齐全，不需要过滤
     */
    public static boolean checkHairModels() {
        // Stops at the first missing file; an empty map returns true.
        Map<String, String> models = ModelType.HairModels.models;
        for (Map.Entry<String, String> modelEntry : models.entrySet()) {
            String modelName = modelEntry.getValue();
            boolean exist = AnalysisCacheUtils.existsOnSdCard(modelName);
            if (!exist) {
                if (PictureLog.isEnabled()) {
                    PictureLog.error(LAB_TAG, "---发型模型不全，不能跑算法!---");
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Drops an entry that has neither codes nor virtual types, and keeps one with virtual types
     * but no codes without any file check. Codes are removed in order until the first available
     * one is found, and later codes are kept unchecked: with [a, b, c], a missing and b present,
     * the result is [b, c].
     */
    public static boolean filterSkinModels(Context context, List<AlgModel> pictureModels) {
        //算法模型文件都不存在，不能运行算法，只做缓存图片操作
        Iterator<AlgModel> it = pictureModels.iterator();
        while (it.hasNext()) {
            AlgModel algModel = it.next();
            List<String> modelCodes = algModel.modelCodes;
            List<String> virtualCode = algModel.virtualTypes;
            if ((modelCodes == null || modelCodes.isEmpty()) && (virtualCode == null || virtualCode.isEmpty())) {
                it.remove();
                continue;
            }
            if (modelCodes == null || modelCodes.isEmpty()) {
                continue;
            }
            Map<String, String> models = ModelType.SkinModels.models;
            Iterator<String> codeIt = modelCodes.iterator();
            int codesFound = 0;
            while (codeIt.hasNext()) {
                String code = codeIt.next();
                String model = models.get(code);
                // A code with no entry in the map counts as missing.
                if (TextUtils.isEmpty(model) || !AnalysisCacheUtils.isModelAvailable(context, "MTAiModel/SkinAnalysisModel", model)) {
                    codeIt.remove();
                } else {
                    codesFound++;
                    break;//非0即可
                }
            }
            // With every code removed, an entry survives only on its virtual types.
            if (codesFound == 0 && (virtualCode == null || virtualCode.isEmpty())) {
                it.remove();
            }
        }
        if (pictureModels.isEmpty()) {
            // Logged without checking PictureLog.isEnabled.
            PictureLog.error(LAB_TAG, "---皮肤模型文件不全，只缓存图片！！！！！---");
        }
        return !pictureModels.isEmpty();
    }

    /**
     * 检查配饰模型文件是否齐全，不需要过滤
     */
    public static boolean checkAccessoryModels() {
        Map<String, String> models = ModelType.AccessoryModels.models;
        for (Map.Entry<String, String> modelEntry : models.entrySet()) {
            String modelName = modelEntry.getValue();
            boolean exist = AnalysisCacheUtils.existsOnSdCard(modelName);
            if (!exist) {
                if (PictureLog.isEnabled()) {
                    PictureLog.error(LAB_TAG, "---配饰模型不全，不能跑算法!---");
                }
                return false;
            }
        }
        return true;
    }

    /**
     * 遍历所有人脸检测相关模型 支持：人脸配置、五官配置 <br/>
     * 按照模型文件是否存在过滤
     *
     * @param context      上下文
     * @param pictureModels 用于存放筛选出来的可使用模型配置信息
     */
    public static boolean filterFaceModels(Context context, List<AlgModel> pictureModels) {
        // An empty list returns false at once and logs nothing.
        if (pictureModels.isEmpty()) {
            return false;
        }
        Iterator<AlgModel> it = pictureModels.iterator();
        Map<String, String> models = ModelType.FaceModels.models;
        StringBuilder sb = new StringBuilder();
        while (it.hasNext()) {
            AlgModel algModel = it.next();
            List<String> modelCodes = algModel.modelCodes;
            if (modelCodes == null || modelCodes.isEmpty()) {
                it.remove();
                continue;
            }
            // Walks the known face keys, not the entry's codes, so codes absent from the map are
            // never checked or removed. With codes [k1, k2, x], k1 available and k2 missing, the
            // result is [k1, x].
            Iterator<Map.Entry<String, String>> entryIterator = models.entrySet().iterator();
            while (entryIterator.hasNext()) {
                Map.Entry<String, String> entry = entryIterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                // indexOf finds only the first occurrence, so a duplicated code is checked and
                // removed once per key.
                int idx = modelCodes.indexOf(key);
                if (idx > -1) {
                    boolean available;
                    if (ModelType.FaceModels.isFaceAnalysisModel(key)) {
                        available = AnalysisCacheUtils.isModelAvailable(context, "MTAiModel/FaceAnalysisModel", value);
                        if (available) {
                            continue;
                        } else {
                            // One builder is reused and cleared before each warning.
                            sb.setLength(0);
                            PictureLog.warn(LAB_TAG, sb.append("五官模型:")
                                    .append(value)
                                    .append(" 文件未找到")
                                    .toString());
                        }
                    } else {
                        available = AnalysisCacheUtils.isModelAvailable(context, "MTAiModel/FaceDetectModel", value);
                        if (available) {
                            continue;
                        } else {
                            sb.setLength(0);
                            PictureLog.warn(LAB_TAG, sb.append("人脸模型:")
                                    .append(value)
                                    .append(" 文件未找到")
                                    .toString());
                        }
                    }
                    // idx is an int, so this removes by position rather than by value.
                    modelCodes.remove(idx);
                }
            }
            if (modelCodes.isEmpty()) {
                it.remove();
            }
        }
        if (pictureModels.isEmpty()) {
            PictureLog.error(LAB_TAG, "---人脸模型文件不全 ---");
            return false;
        }
        return true;
    }

    /**
     * A single entry whose virtual types include "104" returns true with no file checks and the
     * list untouched. In every other case, entries without codes are dropped even if they have
     * virtual types, unlike in the skin filter.
     */
    public static boolean filterMakeupModels(Context context,List<AlgModel> pictureModels) {
        //算法模型文件都不存在，不能运行算法，只做缓存图片操作
        if (pictureModels.size() == 1) {
            AlgModel model = pictureModels.get(0);
            List<String> virtualTypes = model.virtualTypes;
            if (virtualTypes != null && virtualTypes.contains("104")) {
                //仅含虚拟类型104时无需检查模型文件
                return true;
            }
        }

        Iterator<AlgModel> it = pictureModels.iterator();
        Map<String, String> models = ModelType.MakeupModels.models;
        while (it.hasNext()) {
            AlgModel algModel = it.next();
            List<String> modelCodes = algModel.modelCodes;
            if (modelCodes != null && !modelCodes.isEmpty()) {
                // Codes are removed until the first available one: [x unmapped, m1 present, m2]
                // becomes [m1, m2].
                Iterator<String> codeIt = modelCodes.iterator();
                while (codeIt.hasNext()) {
                    String code = codeIt.next();
                    String model = models.get(code);
                    boolean empty = TextUtils.isEmpty(model);
                    // Codes with no mapping or no available file are removed until the first
                    // available one is found.
                    boolean exists = !empty && AnalysisCacheUtils.isModelAvailable(context, "MTAiModel/MakeupRecognitionModel", model);
                    if (exists) {
                        break;
                    } else {
                        codeIt.remove();
                    }
                }
                if (!modelCodes.isEmpty()) {
                    continue;
                }
            }
            // Reached when the codes are null, empty, or all removed.
            it.remove();
        }

        if (pictureModels.isEmpty()) {
            PictureLog.error(LAB_TAG, "---妆容模型文件不全 ---");
        }
        return !pictureModels.isEmpty();
    }
}
