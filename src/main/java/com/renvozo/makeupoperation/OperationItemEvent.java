package com.renvozo.makeupoperation;

/**
 * Posted when an operation popup asks to apply a material (makeup://usematerial).
 */
public class OperationItemEvent {
    private final String id;
    private final String path;

    public OperationItemEvent(String id, String path) {
        this.id = id;
        this.path = path;
    }

    public String getId() {
        return id;
    }

    /** Local cache path of the material, or null to use the installed one. */
    public String getPath() {
        return path;
    }
}
