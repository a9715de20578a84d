package com.renvozo.makeupshare.event;

/**
 * Posted on EventBus when a share target reports back.
 */
public class ShareResultEvent {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED = 1;
    public static final int RESULT_CANCEL = 2;

    private final int result;

    public ShareResultEvent(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
