/*
 * Holds a float confidence and an int value, read from org.json or Gson objects and written back
 * by toJson, where -1 marks a field as absent.
 */
package com.renvozo.library.mtpicturecollection.result;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class FloatScore{
    @SerializedName("confidence")
    private float confidence = -1;
    @SerializedName("value")
    private int value = -1;

    public FloatScore(float confidence, int value){
        this.confidence = confidence;
        this.value = value;
    }

    public FloatScore(JSONObject jsonObject) {
        if(jsonObject == null)return;
        // A missing "confidence" comes back as NaN and a missing "value" as -1, both of which
        // toJson leaves out.
        this.confidence = (float) jsonObject.optDouble("confidence");
        this.value = jsonObject.optInt("value", -1);
    }

    /**
     * Missing keys keep the -1 defaults; a present key must hold a number, or Gson's getAsFloat or
     * getAsInt throws.
     */
    public FloatScore(JsonObject jsonObject) {
        if(jsonObject == null)return;
        if(jsonObject.has("confidence")) this.confidence = jsonObject.get("confidence").getAsFloat();
        if(jsonObject.has("value")) this.value = jsonObject.get("value").getAsInt();
    }

    public JsonObject toJson() {
        JsonObject object = new JsonObject();
        // Only values above -1 are written, so a score built as (0, 0) gives both keys while (-1,
        // -1) gives an empty object.
        if(confidence > -1)object.addProperty("confidence", confidence);
        if(value > -1)object.addProperty("value", value);
        return object;
    }
}
