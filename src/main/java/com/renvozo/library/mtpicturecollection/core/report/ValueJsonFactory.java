package com.renvozo.library.mtpicturecollection.core.report;

import com.google.gson.JsonObject;

/**
 * Builds the {"value": n} object the reports use for a plain code.
 */
public final class ValueJsonFactory {

    private ValueJsonFactory() {
    }

    public static JsonObject create(int value) {
        JsonObject object = new JsonObject();
        object.addProperty("value", value);
        return object;
    }
}
