/*
 * Holds an integer sensitivity flag, an area and a score, read from an org.json object or set one
 * at a time. toJson writes all three back under the same keys in a Gson JsonObject with no checks
 * for absent values.
 */
package com.renvozo.library.mtpicturecollection.result.skin;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * 敏感肌结果
 */
public class SensitivityResult {
    @SerializedName("is_sensitive")
    private int isSensitive;
    @SerializedName("sensitive_area")
    private float sensitiveArea;
    @SerializedName("sensitive_score")
    private float sensitiveScore;

    public SensitivityResult() {

    }

    public SensitivityResult(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // optInt turns a missing is_sensitive into 0, while optDouble turns the two missing float
        // fields into NaN. Absent input therefore shows up differently in the output: 0 for the
        // flag and NaN for the floats.
        isSensitive = jsonObject.optInt("is_sensitive");
        sensitiveArea = (float) jsonObject.optDouble("sensitive_area");
        sensitiveScore = (float) jsonObject.optDouble("sensitive_score");
    }

    public JsonObject toJson() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("is_sensitive", isSensitive);
        jsonObject.addProperty("sensitive_area", sensitiveArea);
        jsonObject.addProperty("sensitive_score", sensitiveScore);
        return jsonObject;
    }

    public void setSensitiveArea(float sensitiveArea) {
        this.sensitiveArea = sensitiveArea;
    }

    public void setSensitive(int isSensitive) {
        this.isSensitive = isSensitive;
    }

    public void setSensitiveScore(float sensitiveScore) {
        this.sensitiveScore = sensitiveScore;
    }
}
