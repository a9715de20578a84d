/*
 * Wraps one string value, read from an org.json object or set directly, and writes it under a
 * single "value" key.
 */
package com.renvozo.library.mtpicturecollection.result.face;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class StringValue{
    @SerializedName("value")
    private String value;

    public StringValue(){}

    public StringValue(JSONObject jsonObject) {
        if(jsonObject == null)return;
        // A missing key gives an empty string; a null object leaves value null, which toJson
        // writes as JSON null.
        this.value = jsonObject.optString("value");
    }

    public JsonObject toJson() {
        JsonObject object = new JsonObject();
        object.addProperty("value", value);
        return object;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
