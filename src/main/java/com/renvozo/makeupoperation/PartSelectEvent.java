package com.renvozo.makeupoperation;

/**
 * Posted when an operation popup asks to open a makeup part (makeup://usemakeup).
 */
public class PartSelectEvent {
    private final String partId;
    private final String makeupId;

    public PartSelectEvent(String partId, String makeupId) {
        this.partId = partId;
        this.makeupId = makeupId;
    }

    public String getPartId() {
        return partId;
    }

    public String getMakeupId() {
        return makeupId;
    }
}
