package com.renvozo.makeupsenior.saveshare.materialcourse;

import android.text.TextUtils;

import com.renvozo.makeupcore.bean.MaterialCourseAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Makeup course entries (a tutorial for a look), by look (makeup id) and by entry id.
 */
public class MaterialCourseManager {

    private static final MaterialCourseManager INSTANCE = new MaterialCourseManager();

    private final List<MaterialCourseAd> ads = new ArrayList<>();

    public static MaterialCourseManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setAds(List<MaterialCourseAd> list) {
        ads.clear();
        if (list != null) {
            ads.addAll(list);
        }
    }

    /** The course of the look, or null. */
    public synchronized MaterialCourseAd getCourseAd(String makeupId) {
        if (TextUtils.isEmpty(makeupId)) {
            return null;
        }
        for (MaterialCourseAd ad : ads) {
            if (makeupId.equals(ad.getMakeupId())) {
                return ad;
            }
        }
        return null;
    }

    /** The entry with the id, or null. */
    public synchronized MaterialCourseAd getAdById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        for (MaterialCourseAd ad : ads) {
            if (id.equals(String.valueOf(ad.getId()))) {
                return ad;
            }
        }
        return null;
    }
}
