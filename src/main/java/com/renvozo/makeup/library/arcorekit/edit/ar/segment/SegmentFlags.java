/*
 * Holds two independent flags for the segment view: whether it is shown and whether the feature
 * can be used. Both start false until set.
 */
package com.renvozo.makeup.library.arcorekit.edit.ar.segment;

/**
 * 定义记录分桢当前状态的数据结构
 *
 */
public class SegmentFlags {
    /**
     * 分桢View是否显示
     */
    private boolean mVisible;
    /**
     * 分桢功能当前是否可用
     */
    private boolean mEnabled;

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
