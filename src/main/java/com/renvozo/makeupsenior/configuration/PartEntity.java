package com.renvozo.makeupsenior.configuration;

/**
 * The entries of the editor's part switch bar, by part id (face-lift "beauty" is -7).
 */
public enum PartEntity {
    BEAUTY(-7, "美颜"),
    MOUTH(2, "唇彩"),
    BLUSHER(3, "腮红"),
    EYE_BROW(4, "眉毛"),
    EYE_SHADOW(5, "眼影"),
    EYE_LINER(10, "眼线"),
    EYE_LASH(11, "睫毛"),
    EYE_PUPIL(7, "美瞳"),
    DOUBLE_EYELID(9, "双眼皮"),
    FOUNDATION(1, "粉底"),
    BRONZERS(6, "修容"),
    ACCESSORIES(8, "饰品"),
    HAIR(12, "染发");

    private final int id;
    private final String statisticName;

    PartEntity(int id, String statisticName) {
        this.id = id;
        this.statisticName = statisticName;
    }

    public int getId() {
        return id;
    }

    public String getStatisticName() {
        return statisticName;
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
