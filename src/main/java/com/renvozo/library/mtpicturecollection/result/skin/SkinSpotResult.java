/*
 * Holds a text value, a confidence and rectangles, read from an org.json object or set by setters.
 * The constructor builds one FaceRectangle per entry of the rectangle array. toJson always writes
 * value but writes confidence only when it is above -1, while the rectangles stay in memory only.
 */
package com.renvozo.library.mtpicturecollection.result.skin;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.renvozo.library.mtpicturecollection.result.FaceRectangle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkinSpotResult {
    @SerializedName("confidence")
    private float confidence = -1;
    @SerializedName("rectangle")
    private FaceRectangle[] rectangles;
    @SerializedName("value")
    private String value;

    public SkinSpotResult() {

    }

    public SkinSpotResult(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        confidence = (float) jsonObject.optDouble("confidence");
        JSONArray rectsArr = jsonObject.optJSONArray("rectangle");
        if (rectsArr != null) {
            ArrayList<FaceRectangle> rectList = new ArrayList<>();
            for (int i = 0; i < rectsArr.length(); i++) {
                JSONObject rect = rectsArr.optJSONObject(i);
                rectList.add(new FaceRectangle(rect));
            }
            rectangles = rectList.toArray(new FaceRectangle[0]);
        }
        // optString gives an empty string for a missing key, so only instances never given a value
        // write JSON null.
        value = jsonObject.optString("value");
    }

    public JsonObject toJson() {
        JsonObject jsonObject = new JsonObject();
        if (confidence > -1) {
            jsonObject.addProperty("confidence", confidence);
        }
        jsonObject.addProperty("value", value);
        return jsonObject;
    }

    public void setConfidence(float confidence) {
        this.confidence = confidence;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setRectangles(FaceRectangle[] rectangles) {
        this.rectangles = rectangles;
    }
}
