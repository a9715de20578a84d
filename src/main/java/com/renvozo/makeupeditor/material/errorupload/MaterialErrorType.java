package com.renvozo.makeupeditor.material.errorupload;

/**
 * Kinds of material errors reported to the server.
 */
public enum MaterialErrorType {
    MAKEUP_ID_ERROR(1),
    MATERIAL_ID_ERROR(2),
    MATERIAL_LOST(3),
    HAIR_ERROR_DETECT(4);

    private final int code;

    MaterialErrorType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
