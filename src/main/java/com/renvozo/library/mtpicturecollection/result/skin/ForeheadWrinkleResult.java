/*
 * Holds a text value, an area share and outline paths. An instance comes either from the empty
 * constructor plus setters or from an org.json object whose value, area_percent and path_points
 * keys fill the fields. toJson then writes only value and area_percent into a Gson JsonObject and
 * leaves the paths in memory.
 */
package com.renvozo.library.mtpicturecollection.result.skin;

import android.graphics.PointF;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.renvozo.library.mtpicturecollection.util.GsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 皱纹报告
 */

public class ForeheadWrinkleResult {

    @SerializedName("value")
    private String value;
    @SerializedName("area_percent")
    private float areaPercent;
    @SerializedName("path_points")
    private ArrayList<ArrayList<PointF>> pathPoints;

    public ForeheadWrinkleResult() {
    }

    public ForeheadWrinkleResult(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // optString returns a string, empty when value is missing, so an instance built from JSON
        // never holds null here.
        value = jsonObject.optString("value");
        // A missing or non-numeric area_percent becomes NaN through optDouble, and toJson writes
        // that NaN as it is.
        areaPercent = (float) jsonObject.optDouble("area_percent");
        JSONArray array = jsonObject.optJSONArray("path_points");
        if (array != null) {
            pathPoints = new ArrayList<>();
            try {
                for (int i = 0; i < array.length(); i++) {
                    // Each inner array becomes its own list of points; a non-array entry stops
                    // the loop and keeps earlier paths.
                    pathPoints.add(new ArrayList<>(GsonUtils.fromJsonList(array.getJSONArray(i).toString(), PointF.class)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public JsonObject toJson() {
        JsonObject jsonObject = new JsonObject();
        // If the empty constructor was used and setValue never called, value is null and Gson adds
        // it as JSON null rather than leaving the key out.
        jsonObject.addProperty("value", value);
        jsonObject.addProperty("area_percent", areaPercent);
        return jsonObject;
    }

    public void setAreaPercent(float areaPercent) {
        this.areaPercent = areaPercent;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setPathPoints(ArrayList<ArrayList<PointF>> pathPoints) {
        this.pathPoints = pathPoints;
    }
}
