/*
 * Turns a per-group description of requested model codes and attribute types into algorithm
 * models, one per group. groupModelsByType first folds the options into a group-to-codes table and
 * a flat list of every attribute type. It then adds the groups and codes those attribute types
 * need, and builds an AlgModel for each group, with separate handling for the accessory and hair
 * groups. The collect methods go the other way, flattening a list of built models into
 * deduplicated code or type sets. Code lookups go through the ModelType registries, so
 * ModelType.init() must have run before real codes are recognised.
 */
package com.renvozo.library.mtpicturecollection.core.entity;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 模型分组器，用于将模型编码和虚拟类型按分组构建算法模型。
 */
public class AlgModelGrouper {

    /**
     * 收集模型列表中的模型编码
     *
     * @param models 模型列表
     * @return 模型编码集合
     */
    public static Collection<String> collectModelCodes(List<AlgModel> models) {
        // A HashSet drops codes shared by several models and keeps no order; a null or empty list,
        // or models whose code lists are null, give an empty set.
        Set<String> codes = new HashSet<>();
        if (models != null && !models.isEmpty()) {
            for (AlgModel algModel : models) {
                if (algModel.modelCodes != null && !algModel.modelCodes.isEmpty()) {
                    codes.addAll(algModel.modelCodes);
                }
            }
        }
        return codes;
    }

    /**
     * 收集模型列表中的虚拟模型类型
     *
     * @param models 模型列表
     * @return 虚拟模型类型集合
     */
    public static Collection<String> collectVirtualTypes(List<AlgModel> models) {
        // Same union as collectModelCodes, over the attribute-type lists: duplicates collapse and
        // order is not kept.
        Set<String> virtualTypes = new HashSet<>();
        if (models != null && !models.isEmpty()) {
            for (AlgModel algModel : models) {
                if (algModel.virtualTypes != null && !algModel.virtualTypes.isEmpty()) {
                    virtualTypes.addAll(algModel.virtualTypes);
                }
            }
        }
        return virtualTypes;
    }

    /**
     * Each options entry maps a group id to a pair of model codes (first) and attribute types
     * (second). The result maps group ids to a one-element list of AlgModel, and groups that end
     * up with no model are left out.
     */
    public static Map<String, List<AlgModel>> groupModelsByType(Map<String, Pair<List<String>, List<String>>> options) {
        Map<String, List<AlgModel>> groupedModels = new ConcurrentHashMap<>();
        // Empty options yield an empty map without touching the registries.
        if (options.isEmpty()) {
            return groupedModels;
        }
        // 收集所有分组的虚拟类型
        List<String> algModelTypes = new ArrayList<>();
        // K:分组类型, V:模型编码
        Map<String, List<String>> groups = new HashMap<>();
        // 将所有模型按类型放入groups中
        for (Map.Entry<String, Pair<List<String>, List<String>>> entry : options.entrySet()) {
            Pair<List<String>, List<String>> pair = entry.getValue();
            // A null pair is skipped. A group needs at least one model code to get an entry in
            // groups; attribute types on their own only feed algModelTypes.
            if (pair == null) {
                continue;
            }
            // 虚拟分组 code
            if (pair.second != null && !pair.second.isEmpty()) {
                // Attribute types are pooled across all groups, so a type listed under any group
                // affects every group built below.
                algModelTypes.addAll(pair.second);
                if (pair.first != null && !pair.first.isEmpty()) {
                    if (!groups.containsKey(entry.getKey())) {
                        groups.put(entry.getKey(), new ArrayList<>());
                    }
                } else {
                    continue;
                }
            } else {
                // 根据类型分组模型编码
                if (pair.first == null || pair.first.isEmpty()) {
                    // 如果pair.first和pair.second都为空，说明这个类型没有模型
                    continue;
                }
                if (!groups.containsKey(entry.getKey())) {
                    groups.put(entry.getKey(), new ArrayList<>());
                }
            }
            // This line is only reached when pair.first is non-empty, so the target list always
            // exists; codes are appended as given, duplicates included.
            groups.get(entry.getKey()).addAll(pair.first);
        }
        if (!algModelTypes.isEmpty()) { // 存在虚拟类型时，确保人脸分组包含人脸检测模型
            // Example: options {"1": ([1030], [101])} give groups {"1": [1030]}, and because 1110
            // is missing the list becomes [1030, 1110]. A newly created face group gets both 1110
            // and 1030, which are face codes registered in FaceModels.
            if (!groups.containsKey("1")) {
                List<String> fm = new ArrayList<>(1);
                fm.add("1110");
                fm.add("1030");
                groups.put("1", fm);
            } else {
                List<String> fm = groups.get("1");
                if (fm == null) {
                    fm = new ArrayList<>();
                    groups.put("1", fm);
                }
                if (!fm.contains("1110")) {
                    fm.add("1110");
                }
            }
            // The empty list lets the default branch below emit a makeup model for group "4" that
            // carries only the attribute type.
            if (!groups.containsKey("4") && algModelTypes.contains("104")) {
                // 存在104属性但没有彩妆分组时，添加空的彩妆分组
                groups.put("4", new ArrayList<String>(1));
            }
            // As with makeup, the empty list lets the default branch emit a skin model for group
            // "3" that carries only attribute types.
            if ((algModelTypes.contains("105") || algModelTypes.contains("107") || algModelTypes.contains("108") || algModelTypes.contains("106")) && !groups.containsKey("3")) {
                // 存在皮肤属性但没有皮肤分组时，添加空的皮肤分组
                groups.put("3", new ArrayList<String>(1));
            }
        }
        if (!groups.isEmpty()) {
            // 构建模型
            for (Map.Entry<String, List<String>> e : groups.entrySet()) {
                // Each group yields at most one AlgModel. The accessory and hair groups skip
                // attribute handling entirely.
                switch (e.getKey()) {
                    case ModelType.GROUP_ACCESSORY:
                        // An accessory group is emitted only if it holds 5020, and the group's own
                        // list is assigned to the model rather than a copy.
                        if (e.getValue().contains("5020")) { // epoch_22_1p0.manis
                            AlgModel model = new AlgModel();
                            model.modelCodes = e.getValue(); // 配饰模型单独成组
                            List<AlgModel> models = new ArrayList<>(1);
                            models.add(model);
                            groupedModels.put(e.getKey(), models);
                        }
                        break;
                    case ModelType.GROUP_HAIR:
                        // Hair needs both 6010 and 6020; a group with only one of them, or only
                        // 6030, produces nothing.
                        if (e.getValue().contains("6010") && e.getValue().contains("6020")) {
                            AlgModel model = new AlgModel();
                            model.modelCodes = e.getValue(); // 发色模型单独成组
                            List<AlgModel> models = new ArrayList<>(1);
                            models.add(model);
                            groupedModels.put(e.getKey(), models);
                        }
                        break;
                    default:
                        // map holds candidate models keyed by group id "1", "3" and "4". It is
                        // rebuilt for every group, and only the entry matching the current group
                        // key is kept at the end.
                        Map<String, AlgModel> map = new HashMap<>();
                        // 按虚拟类型构建算法模型
                        if (!algModelTypes.isEmpty()) {
                            // 人脸相关
                            if (algModelTypes.contains("101") || algModelTypes.contains("100") || algModelTypes.contains("103") || algModelTypes.contains("102")) {
                                List<String> virtualTypes = new ArrayList<>();
                                if (algModelTypes.contains("100")) {
                                    virtualTypes.add("100");
                                }
                                if (algModelTypes.contains("101")) {
                                    virtualTypes.add("101");
                                }
                                if (algModelTypes.contains("102")) {
                                    virtualTypes.add("102");
                                }
                                if (algModelTypes.contains("103")) {
                                    virtualTypes.add("103");
                                }
                                AlgModel algModel = new AlgModel();
                                algModel.virtualTypes = virtualTypes;
                                map.put("1", algModel);
                            }
                            // 唇色
                            if (algModelTypes.contains("104") && e.getKey().equals("4")) {
                                AlgModel algModel = new AlgModel();
                                List<String> virtualTypes = new ArrayList<>(1);
                                virtualTypes.add("104");
                                algModel.virtualTypes = virtualTypes;
                                map.put("4", algModel);
                            }
                            // 皮肤检测相关
                            if (algModelTypes.contains("105") || algModelTypes.contains("106") || algModelTypes.contains("107") || algModelTypes.contains("108")) {
                                List<String> virtualTypes = new ArrayList<>();
                                AlgModel algModel = new AlgModel();
                                algModel.virtualTypes = virtualTypes;
                                // The model is stored before its list is filled; the list is
                                // shared by reference, so the adds below still reach the stored
                                // model.
                                map.put("3", algModel);
                                if (algModelTypes.contains("105")) {
                                    virtualTypes.add("105");
                                }
                                if (algModelTypes.contains("106")) {
                                    virtualTypes.add("106");
                                }
                                if (algModelTypes.contains("108")) {
                                    virtualTypes.add("108");
                                }
                                if (algModelTypes.contains("107")) {
                                    virtualTypes.add("107");
                                }
                            }
                        }
                        // 如果有真实的模型编码，则合并到对应分组的算法模型中
                        if (e.getValue() != null && !e.getValue().isEmpty()) {
                            AlgModel algModel;
                            for (String code : e.getValue()) {
                                // Each code is routed by registry membership, not by the group it
                                // came from. A face code listed under group "3" joins the face
                                // candidate and is then dropped, because only map.get(e.getKey())
                                // survives.
                                if (ModelType.FaceModels.models.containsKey(code)) { // 合并人脸模型
                                    algModel = map.get("1");
                                    if (algModel == null) {
                                        algModel = new AlgModel();
                                        map.put("1", algModel);
                                    }
                                    if (algModel.modelCodes == null) {
                                        algModel.modelCodes = new ArrayList<>();
                                    }
                                } else if (ModelType.SkinModels.models.containsKey(code)) { // 合并皮肤模型
                                    algModel = map.get("3");
                                    if (algModel == null) {
                                        algModel = new AlgModel();
                                        map.put("3", algModel);
                                    }
                                    if (algModel.modelCodes == null) {
                                        algModel.modelCodes = new ArrayList<>();
                                    }
                                } else if (ModelType.MakeupModels.models.containsKey(code)) { // 合并彩妆模型
                                    algModel = map.get("4");
                                    if (algModel == null) {
                                        algModel = new AlgModel();
                                        map.put("4", algModel);
                                    }
                                    if (algModel.modelCodes == null) {
                                        algModel.modelCodes = new ArrayList<>();
                                    }
                                } else {
                                    continue; // 其他模型不合并
                                }
                                algModel.modelCodes.add(code); // 将模型code添加到算法模型中
                            }
                        }
                        // Example: groups {"1": [1030, 1110], "3": [3000]} with types [101]. Group
                        // "1" keeps a face model with types [101] and codes [1030, 1110]; group
                        // "3" keeps a skin model with codes [3000] and null types. Keys other than
                        // 1, 3 and 4, such as "7", never match and are omitted.
                        AlgModel algModel = map.get(e.getKey());
                        if (algModel != null) {
                            List<AlgModel> models = new ArrayList<>(1);
                            models.add(algModel);
                            groupedModels.put(e.getKey(), models);
                        }
                }
            }
        }
        // A ConcurrentHashMap, so the result can be read from several threads, and every value is
        // a list holding exactly one model.
        return groupedModels;
    }
}
