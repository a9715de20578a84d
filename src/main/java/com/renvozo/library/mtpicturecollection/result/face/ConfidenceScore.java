/*
 * Pairs a double confidence with an int face attribute value, read from an org.json object or
 * given directly, and writes it as a Gson object.
 */
package com.renvozo.library.mtpicturecollection.result.face;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class ConfidenceScore {
    /**
     * 可信度
     */
    @SerializedName("confidence")
    private double confidence = -1;
    /**
     * 人脸属性具体值
     */
    @SerializedName("value")
    private int value = -1;

    public ConfidenceScore(double confidence, int value) {
        this.confidence = confidence;
        this.value = value;
    }

    public ConfidenceScore(JSONObject jsonObject) {
        if(jsonObject == null)return;
        // Missing keys give NaN for confidence and -1 for value, both of which toJson leaves
        // out.
        this.confidence = jsonObject.optDouble("confidence");
        this.value = jsonObject.optInt("value", -1);
    }

    public JsonObject toJson() {
        JsonObject object = new JsonObject();
        // The -1 default marks a field as unset and is left out, while zero passes the > -1 test
        // and is written.
        if(confidence > -1)object.addProperty("confidence", confidence);
        if(value > -1)object.addProperty("value", value);
        return object;
    }

}
