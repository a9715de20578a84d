/*
 * Gives other modules one entry point to the senior makeup editor and to ads for material courses,
 * delegating each call to BeautyMakeupActivity, MaterialCourseManager or MaterialCourseLoader.
 */
package com.renvozo.makeupsenior;

import android.app.Activity;

import com.renvozo.makeupcore.bean.MaterialCourseAd;
import com.renvozo.makeupcore.modular.extra.BeautyMakeupExtra;
import com.renvozo.makeupsenior.saveshare.materialcourse.MaterialCourseLoader;
import com.renvozo.makeupsenior.saveshare.materialcourse.MaterialCourseManager;

public class SeniorMakeupModule {

    public static MaterialCourseAd getMaterialCourseAdFromId(String materialId) {
        // Looks the ad up in the shared MaterialCourseManager instance by material id.
        return MaterialCourseManager.getInstance().getAdById(materialId);
    }

    public static void loadMaterialCourseAdData() {
        MaterialCourseLoader.loadData();
    }

    public static void start(Activity activity, BeautyMakeupExtra extra, int requestCode) {
        BeautyMakeupActivity.start(activity, extra, requestCode);
    }
}
