/*
 * Holds a count, rectangles and an area share. It is read from an org.json object under the keys
 * shiny_count, shiny_rects and skiny_area_percent, which differ from the value, rectangle and
 * area_percent names used by the annotations and by toJson. The rectangles are kept only in
 * memory, since toJson writes just value and area_percent.
 */
package com.renvozo.library.mtpicturecollection.result.skin;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.renvozo.library.mtpicturecollection.result.FaceRectangle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShinyResult {
    @SerializedName("value")
    private int value;
    @SerializedName("rectangle")
    private FaceRectangle[] rectangles;
    @SerializedName("area_percent")
    private float areaPercent;

    public ShinyResult() {
    }

    public ShinyResult(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        value = jsonObject.optInt("shiny_count");
        JSONArray rectsArr = jsonObject.optJSONArray("shiny_rects");
        if (rectsArr != null) {
            ArrayList<FaceRectangle> rectList = new ArrayList<>();
            for (int i = 0; i < rectsArr.length(); i++) {
                // Each input entry adds exactly one FaceRectangle, so a three-entry shiny_rects
                // gives a three-element array. If the key is absent, rectangles stays null rather
                // than empty.
                JSONObject rect = rectsArr.optJSONObject(i);
                rectList.add(new FaceRectangle(rect));
            }
            rectangles = rectList.toArray(new FaceRectangle[0]);
        }
        areaPercent = (float) jsonObject.optDouble("skiny_area_percent");
    }

    public JsonObject toJson() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("value", value);
        jsonObject.addProperty("area_percent", areaPercent);
        return jsonObject;
    }

    public void setAreaPercent(float areaPercent) {
        this.areaPercent = areaPercent;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setRectangles(FaceRectangle[] rectangles) {
        this.rectangles = rectangles;
    }
}
