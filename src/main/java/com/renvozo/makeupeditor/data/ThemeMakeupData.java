package com.renvozo.makeupeditor.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupConcreteConfig;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupeditor.configuration.MaterialStorage;
import com.renvozo.makeupeditor.configuration.PartPosition;

import java.io.File;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The theme makeup data: categories with their concretes (looks), and every part material. It is
 * read once from the bundled assets (MakeUpMaterial/theme_makeup.json: a list of categories, and
 * MakeUpMaterial/part_materials.json: a list of materials) or from the saved copy, and saved again
 * after each change.
 */
public class ThemeMakeupData {

    static final String ASSET_CATEGORIES = "MakeUpMaterial/theme_makeup.json";
    static final String ASSET_MATERIALS = "MakeUpMaterial/part_materials.json";
    private static final String FILE_CATEGORIES = "theme_makeup.json";
    private static final String FILE_MATERIALS = "part_materials.json";

    private static final ThemeMakeupData INSTANCE = new ThemeMakeupData();

    private final Gson gson = new Gson();
    private List<ThemeMakeupCategory> categories;
    private Map<Long, ThemeMakeupMaterial> materials;

    public static ThemeMakeupData getInstance() {
        return INSTANCE;
    }

    public synchronized List<ThemeMakeupCategory> getCategories() {
        load();
        return categories;
    }

    public synchronized Map<Long, ThemeMakeupMaterial> getMaterials() {
        load();
        return materials;
    }

    /** Drops the loaded data, so the next access reads it again. */
    public synchronized void reload() {
        categories = null;
        materials = null;
    }

    public synchronized void saveCategories() {
        load();
        EditorDataFiles.writeFile(FILE_CATEGORIES, gson.toJson(categories));
    }

    public synchronized void saveMaterials() {
        load();
        EditorDataFiles.writeFile(FILE_MATERIALS, gson.toJson(new ArrayList<>(materials.values())));
    }

    private void load() {
        if (categories != null) {
            return;
        }
        String text = EditorDataFiles.readFile(FILE_CATEGORIES);
        if (text == null) {
            text = EditorDataFiles.readAsset(ASSET_CATEGORIES);
        }
        List<ThemeMakeupCategory> loaded = null;
        try {
            loaded = text == null ? null
                    : gson.<List<ThemeMakeupCategory>>fromJson(text, new TypeToken<List<ThemeMakeupCategory>>() {
            }.getType());
        } catch (RuntimeException ignored) {
            try {
                String assetText = EditorDataFiles.readAsset(ASSET_CATEGORIES);
                loaded = assetText == null ? null
                        : gson.<List<ThemeMakeupCategory>>fromJson(assetText, new TypeToken<List<ThemeMakeupCategory>>() {
                }.getType());
            } catch (RuntimeException alsoIgnored) {
            }
        }
        categories = loaded == null ? new ArrayList<ThemeMakeupCategory>() : loaded;

        materials = new LinkedHashMap<>();
        String materialText = EditorDataFiles.readFile(FILE_MATERIALS);
        if (materialText == null) {
            materialText = EditorDataFiles.readAsset(ASSET_MATERIALS);
        }
        List<ThemeMakeupMaterial> list = null;
        try {
            list = materialText == null ? null
                    : gson.<List<ThemeMakeupMaterial>>fromJson(materialText, new TypeToken<List<ThemeMakeupMaterial>>() {
            }.getType());
        } catch (RuntimeException ignored) {
            try {
                String assetText = EditorDataFiles.readAsset(ASSET_MATERIALS);
                list = assetText == null ? null
                        : gson.<List<ThemeMakeupMaterial>>fromJson(assetText, new TypeToken<List<ThemeMakeupMaterial>>() {
                }.getType());
            } catch (RuntimeException alsoIgnored) {
            }
        }
        if (list != null) {
            for (ThemeMakeupMaterial material : list) {
                materials.put(material.getMaterialId(), material);
            }
        }
        for (ThemeMakeupMaterial material : materials.values()) {
            material.setPersistentDownloaded(isOnDevice(material));
        }
        // Materials a concrete names share the objects kept here.
        for (ThemeMakeupCategory category : categories) {
            if (category.getConcreteList() == null) {
                continue;
            }
            for (ThemeMakeupConcrete concrete : category.getConcreteList()) {
                concrete.setCategoryId(category.getCategoryId());
                concrete.setCategoryType(category.getType());
                List<ThemeMakeupConcreteConfig> configs = concrete.getThemeMakeupConcreteConfigList();
                if (configs == null) {
                    continue;
                }
                boolean onDevice = true;
                for (ThemeMakeupConcreteConfig config : configs) {
                    ThemeMakeupMaterial material = config.getThemeMakeupMaterial();
                    if (material == null) {
                        material = materials.get(config.getPartMaterialId());
                        config.setThemeMakeupMaterial(material);
                    } else if (materials.containsKey(material.getMaterialId())) {
                        config.setThemeMakeupMaterial(materials.get(material.getMaterialId()));
                    } else {
                        material.setPersistentDownloaded(isOnDevice(material));
                        materials.put(material.getMaterialId(), material);
                    }
                    onDevice &= config.getThemeMakeupMaterial() != null
                            && config.getThemeMakeupMaterial().getPersistentDownloaded();
                }
                concrete.setPersistentDownloaded(onDevice);
            }
        }
    }

    /**
     * Bundled materials are always on the device; downloaded ones when their file is there.
     */
    public static boolean isOnDevice(ThemeMakeupMaterial material) {
        if (!material.downloadedFromOnline()) {
            return true;
        }
        String path = MaterialStorage.EXTERNAL_FILES.appendAbsolutePath(MaterialStorage.Module.DEFAULT,
                MaterialStorage.Module.Scene.PICTURE, PartPosition.get(material.getPartPosition()),
                material.getMaterialId());
        return new File(path).isFile();
    }
}
