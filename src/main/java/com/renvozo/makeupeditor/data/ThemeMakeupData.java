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
import java.lang.reflect.Type;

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

    /**
     * The saved copy, else the bundled asset; a saved copy that no longer parses gives way to the
     * asset. Null when neither gives a list.
     */
    private <T> List<T> readList(String file, String asset, Type type) {
        String text = EditorDataFiles.readFile(file);
        if (text == null) {
            text = EditorDataFiles.readAsset(asset);
        }
        try {
            return text == null ? null : gson.<List<T>>fromJson(text, type);
        } catch (RuntimeException ignored) {
            try {
                String assetText = EditorDataFiles.readAsset(asset);
                return assetText == null ? null : gson.<List<T>>fromJson(assetText, type);
            } catch (RuntimeException alsoIgnored) {
                return null;
            }
        }
    }

    private void load() {
        if (categories != null) {
            return;
        }
        List<ThemeMakeupCategory> loaded = readList(FILE_CATEGORIES, ASSET_CATEGORIES,
                new TypeToken<List<ThemeMakeupCategory>>() {
                }.getType());
        categories = loaded == null ? new ArrayList<ThemeMakeupCategory>() : loaded;

        materials = new LinkedHashMap<>();
        List<ThemeMakeupMaterial> list = readList(FILE_MATERIALS, ASSET_MATERIALS,
                new TypeToken<List<ThemeMakeupMaterial>>() {
                }.getType());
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
