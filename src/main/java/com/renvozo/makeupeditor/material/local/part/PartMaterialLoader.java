package com.renvozo.makeupeditor.material.local.part;

import com.renvozo.makeupeditor.data.ThemeMakeupData;

/**
 * Loads the bundled part materials once; {@link #setLoaded(boolean) setLoaded(false)} makes the
 * next access read them again.
 */
public class PartMaterialLoader {

    private static volatile boolean sLoaded;

    public static boolean isLoaded() {
        return sLoaded;
    }

    public static void setLoaded(boolean loaded) {
        if (!loaded) {
            ThemeMakeupData.getInstance().reload();
        }
        sLoaded = loaded;
    }

    public static void load() {
        if (!sLoaded) {
            ThemeMakeupData.getInstance().getMaterials();
            sLoaded = true;
        }
    }
}
