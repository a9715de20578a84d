/*
 * Maps each numeric part id to the MakeupPart subclass that handles it. getPartMakeup finds the
 * constant for an id, and getSchemeProcessor builds a fresh handler from that constant's class
 * through reflection. The last built handler is kept on the constant, which is shared by every
 * caller.
 */
package com.renvozo.makeupsenior.makeup;

import com.renvozo.makeupeditor.material.resolve.MakeupPart;

/**
 * 美妆各部位处理器，为每个美妆部位指定处理器
 *
 * @see com.renvozo.makeupeditor.configuration.PartPosition
 */
public enum PartMakeupProcessor {
    /**
     * Ids are unique across the constants, so a lookup finds at most one match. Declaration order
     * does not follow id order. Ids not listed here, such as 601, have no entry.
     */
    PART_CLEAR_MAKEUP(-1, ClearMakeup.class), // 清除妆容
    PART_MAKEUP_FOUNDATION(1, FoundationPart.class), // 粉底
    PART_MAKEUP_MOUTH(2, MouthPart.class), // 嘴唇
    PART_MAKEUP_BRONZERS(6, BronzersMakeup.class), // 修容
    PART_MAKEUP_EYEBROW(4, EyebrowMakeup.class), // 眉毛
    PART_MAKEUP_EYE(5, EyeShadowPart.class), // 眼影
    PART_MAKEUP_BlUSHER(3, BlusherMakeup.class), // 腮红
    PART_MAKEUP_EYEPUPIL(7, EyePupilPart.class), // 瞳孔
    PART_MAKEUP_ACCESSORIES(8, AccessoriesMakeup.class), // 饰品
    PART_MAKEUP_DOUBLEEYELID(9, DoubleEyelidMakeup.class), // 双眼皮
    PART_MAKEUP_EYELINE(10, EyelinerMakeup.class), // 眼线
    PART_MAKEUP_EYELASH(11, EyelashMakeup.class), // 睫毛
    PART_MAKEUP_HAIRCOLOR(12, HairPart.class), //头发,染发
    PART_MAKEUP_MAKEUP_FIRST(13, MakeupFirstPart.class),
    PART_MAKEUP_MAKEUP_BACK(14, MakeupBackPart.class),
    PART_MAKEUP_WATER(17, WatermarkPart.class); // 水印

    private int id;
    private Class<? extends MakeupPart> mPartMakeupProcessorCls;
    /**
     * Holds the most recently created instance. Since enum constants are shared, this value is
     * shared across all callers.
     */
    private MakeupPart mPartMakeupProcessor;

    PartMakeupProcessor(int id, Class<? extends MakeupPart> processorCls) {
        this.id = id;
        this.mPartMakeupProcessorCls = processorCls;
    }

    /**
     * Performs a linear scan over values() and returns null for an unknown id.
     */
    public static PartMakeupProcessor getPartMakeup(int id) {
        for (PartMakeupProcessor makeup : PartMakeupProcessor.values()) {
            if (makeup.id == id) {
                return makeup;
            }
        }
        return null;
    }

    public MakeupPart getSchemeProcessor() {
        if (mPartMakeupProcessorCls != null) {
            try {
                // Needs an accessible no-arg constructor. Each successful call replaces the cached
                // instance with a new one.
                mPartMakeupProcessor = mPartMakeupProcessorCls.newInstance();
            } catch (Exception e) {
                // On failure, the exception is only printed. The method then returns the previous
                // instance, or null if none was ever created.
                e.printStackTrace();
            }
        }
        return mPartMakeupProcessor;
    }
}
