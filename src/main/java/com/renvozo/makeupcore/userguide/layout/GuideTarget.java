package com.renvozo.makeupcore.userguide.layout;

import android.graphics.Rect;

import com.renvozo.makeupcore.userguide.highlight.GuideHighlight;

/**
 * 每个高亮显示的目标
 */
public class GuideTarget {

    /** 图层信息 */
    public GuideHighlight highlight;

    /** 绘制高亮时使用的区域 */
    public Rect region;

    /** 用于计算引导view位置的锚点区域 */
    public Rect   anchorRect;
}
