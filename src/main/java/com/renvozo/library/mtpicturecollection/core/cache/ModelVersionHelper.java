/*
 * Reads the persisted "delete" flag from the "ModelVersion" preference store, defaulting to false,
 * while holding a class-wide lock.
 */
package com.renvozo.library.mtpicturecollection.core.cache;

public class ModelVersionHelper {
    private static int cachedVersion = -1;

    public static boolean isModelDeleteEnabled() {
        synchronized (ModelVersionHelper.class) {
            return com.renvozo.library.util.storage.SharedPreferencesUtils.getBoolean("ModelVersion", "delete", false);
        }
    }
}
