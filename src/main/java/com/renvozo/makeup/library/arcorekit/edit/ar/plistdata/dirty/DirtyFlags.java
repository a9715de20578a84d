package com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.dirty;

/**
 * Bit flags telling which values were set and still have to reach the kernel.
 */
public class DirtyFlags {

    private int mFlags;

    public void mark(int flag) {
        mFlags |= flag;
    }

    public boolean isMarked(int flag) {
        return (mFlags & flag) != 0;
    }

    public void clear(int flag) {
        mFlags &= ~flag;
    }

    public void clearAll() {
        mFlags = 0;
    }
}
