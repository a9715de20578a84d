package com.renvozo.makeupsenior.configuration;

import com.renvozo.makeupsenior.R;

/**
 * The entries of the editor's part switch bar, by part id (face-lift "beauty" is -7); the names
 * stay Chinese for the statistics, the bar shows the name resource.
 */
public enum PartEntity {
    BEAUTY(-7, "美颜", R.string.beauty_part_beauty),
    MOUTH(2, "唇彩", R.string.beauty_part_mouth),
    BLUSHER(3, "腮红", R.string.beauty_part_blusher),
    EYE_BROW(4, "眉毛", R.string.beauty_part_eye_brow),
    EYE_SHADOW(5, "眼影", R.string.beauty_part_eye_shadow),
    EYE_LINER(10, "眼线", R.string.beauty_part_eye_liner),
    EYE_LASH(11, "睫毛", R.string.beauty_part_eye_lash),
    EYE_PUPIL(7, "美瞳", R.string.beauty_part_eye_pupil),
    DOUBLE_EYELID(9, "双眼皮", R.string.beauty_part_double_eyelid),
    FOUNDATION(1, "粉底", R.string.beauty_part_foundation),
    BRONZERS(6, "修容", R.string.beauty_part_bronzers),
    ACCESSORIES(8, "饰品", R.string.beauty_part_accessories),
    HAIR(12, "染发", R.string.beauty_part_hair);

    private final int id;
    private final String statisticName;
    private final int nameRes;

    PartEntity(int id, String statisticName, int nameRes) {
        this.id = id;
        this.statisticName = statisticName;
        this.nameRes = nameRes;
    }

    public int getId() {
        return id;
    }

    public String getStatisticName() {
        return statisticName;
    }

    /** The entry's name shown in the part bar. */
    public int getNameRes() {
        return nameRes;
    }

    /** The entry with this part id, or null. */
    public static PartEntity getPartEntity(int id) {
        for (PartEntity entity : values()) {
            if (entity.id == id) {
                return entity;
            }
        }
        return null;
    }
}
