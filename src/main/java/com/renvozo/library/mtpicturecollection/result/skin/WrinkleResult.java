/*
 * Holds an integer value, an area share and outline paths, filled by setters or read from an
 * org.json object. The JSON constructor reads only area_percent and path_points, so value stays at
 * its -1 default unless setValue is called. toJson writes value only when it is 0 or more, always
 * writes area_percent and never writes the paths.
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

public class WrinkleResult {
    @SerializedName("value")
    private int value = -1;
    @SerializedName("area_percent")
    private float areaPercent;
    @SerializedName("path_points")
    private ArrayList<ArrayList<PointF>> pathPoints;

    public WrinkleResult() {
    }

    public WrinkleResult(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // A missing or non-numeric area_percent becomes NaN through optDouble, and toJson still
        // writes it.
        areaPercent = (float) jsonObject.optDouble("area_percent");
        JSONArray array = jsonObject.optJSONArray("path_points");
        if (array != null) {
            pathPoints = new ArrayList<>();
            try {
                for (int i = 0; i < array.length(); i++) {
                    // Each inner array is decoded into its own list of points, one sublist per
                    // path. A non-array entry ends the loop, keeping what was read so far.
                    pathPoints.add(new ArrayList<>(GsonUtils.fromJsonList(array.getJSONArray(i).toString(), PointF.class)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public JsonObject toJson() {
        JsonObject jsonObject = new JsonObject();
        // For example, setValue(2) writes value 2, while the default -1 or any other negative
        // number is left out.
        if (value >= 0) {
            jsonObject.addProperty("value", value);
        }
        jsonObject.addProperty("area_percent", areaPercent);
        return jsonObject;
    }

    public void setAreaPercent(float areaPercent) {
        this.areaPercent = areaPercent;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setPathPoints(ArrayList<ArrayList<PointF>> pathPoints) {
        this.pathPoints = pathPoints;
    }
}
