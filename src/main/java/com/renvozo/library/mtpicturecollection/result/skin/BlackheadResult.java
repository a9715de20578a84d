/*
 * Holds one blackhead measurement: an area share, an integer value and outline paths. It has no
 * JSON constructor, so setters fill it. toJson turns the two numbers into a Gson JsonObject, and
 * the paths are kept but never written out.
 */
package com.renvozo.library.mtpicturecollection.result.skin;

import android.graphics.PointF;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BlackheadResult {
    @SerializedName("area_percent")
    private float areaPercent;
    @SerializedName("value")
    private int value;
    @SerializedName("path_points")
    private ArrayList<ArrayList<PointF>> pathPoints;

    public BlackheadResult() {
    }

    /**
     * Both numbers are always written, so fields that were never set come out as 0 and 0.0.
     */
    public JsonObject toJson() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("area_percent", areaPercent);
        jsonObject.addProperty("value", value);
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
