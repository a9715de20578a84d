/*
 * Stores a material code of 1 or 2 in a preferences file. initMaterialCode writes it only while
 * the key is unset, and resetMaterialCode overwrites it every time.
 */
package com.renvozo.makeup.preference;

import com.renvozo.library.util.storage.SharedPreferencesUtils;
import com.renvozo.makeupcore.preference.CoreConfig;

public class MaterialCodeHelper {
    private static final String KEY_MATERIAL_CODE = "MATERIAL_CODE";
    private static final String SHARE_PREFERENCE_NAME = "meitu_data";

    public static void initMaterialCode() {
        // -1 marks the key as unset. The two methods ask CoreConfig different questions: if
        // neither check holds, init stores 1 but reset stores 2.
        if (SharedPreferencesUtils.getInt(SHARE_PREFERENCE_NAME, KEY_MATERIAL_CODE, -1) == -1) {
            SharedPreferencesUtils.putInt(SHARE_PREFERENCE_NAME, KEY_MATERIAL_CODE, CoreConfig.prefersMaterialCodeTwo() ? 2 : 1);
        }
    }

    public static void resetMaterialCode() {
        SharedPreferencesUtils.putInt(SHARE_PREFERENCE_NAME, KEY_MATERIAL_CODE, CoreConfig.prefersMaterialCodeOne() ? 1 : 2);
    }
}
