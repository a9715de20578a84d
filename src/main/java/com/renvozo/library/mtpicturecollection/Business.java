package com.renvozo.library.mtpicturecollection;

/**
 * The business a collection, a strategy or a model download belongs to. The value names its
 * preference file ("PicCollectionB" + value) and is sent as businessId with the strategy request.
 */
public enum Business {
    PIC_COLLECTION(1);

    private final int value;

    Business(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
