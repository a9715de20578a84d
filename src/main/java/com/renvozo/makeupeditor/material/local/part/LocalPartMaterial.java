package com.renvozo.makeupeditor.material.local.part;

/**
 * The bundled part materials; disabling them makes the next load read them again.
 */
public class LocalPartMaterial {

    public static boolean isEnabled() {
        return LocalPartPrefs.isEnabled();
    }

    public static void setEnabled(boolean enabled) {
        LocalPartPrefs.setEnabled(enabled);
        if (!enabled) {
            PartMaterialLoader.setLoaded(false);
        }
    }
}
