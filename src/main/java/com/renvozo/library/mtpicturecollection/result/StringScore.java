/*
 * Pairs a double confidence with a string value, reading from org.json or Gson objects and writing
 * through toJson, which drops an unset confidence.
 */
package com.renvozo.library.mtpicturecollection.result;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class StringScore {
    @SerializedName("confidence")
    private double confidence = -1;
    @SerializedName("value")
    private String value;

    public StringScore(double confidence, String value){
        this.confidence = confidence;
        this.value = value;
    }

    public StringScore(JSONObject jsonObject) {
        if(jsonObject == null)return;
        // A missing confidence becomes NaN, which toJson skips because NaN > -1 is false; a
        // missing value becomes an empty string.
        this.confidence = jsonObject.optDouble("confidence");
        this.value = jsonObject.optString("value");
    }

    public StringScore(JsonObject jsonObject) {
        if(jsonObject == null)return;
        if(jsonObject.has("confidence")) this.confidence = jsonObject.get("confidence").getAsDouble();
        if(jsonObject.has("value")) this.value = jsonObject.get("value").getAsString();
    }

    public JsonObject toJson() {
        JsonObject object = new JsonObject();
        if(confidence > -1)object.addProperty("confidence", confidence);
        // value is always written; when it is null, as after a null source object, Gson stores
        // JSON null.
        object.addProperty("value", value);
        return object;
    }
}
