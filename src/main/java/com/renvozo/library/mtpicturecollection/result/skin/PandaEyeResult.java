/*
 * Holds two integer arrays, level and type, plus outline paths, filled by setters or read from an
 * org.json object. The JSON constructor reads level and type from their text form and path_points
 * into nested point lists. toJson writes only the two arrays through IntArrayConverter, and
 * getPathPoints is the only way to read the paths back.
 */
package com.renvozo.library.mtpicturecollection.result.skin;

import android.graphics.PointF;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.renvozo.library.mtpicturecollection.result.IntArrayConverter;
import com.renvozo.library.mtpicturecollection.util.GsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PandaEyeResult {
    @SerializedName("level")
    private int[] level;
    @SerializedName("path_points")
    private ArrayList<ArrayList<PointF>> pathPoints;
    @SerializedName("type")
    private int[] type;

    public PandaEyeResult() {
    }

    public PandaEyeResult(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // optString turns a JSON array value into its text, for example [1,2], which is passed to
        // GsonUtils.fromJson with int[] as the target; a missing key gives an empty string
        // instead.
        level = GsonUtils.fromJson(jsonObject.optString("level"), int[].class);
        JSONArray array = jsonObject.optJSONArray("path_points");
        if (array != null) {
            pathPoints = new ArrayList<>();
            try {
                for (int i = 0; i < array.length(); i++) {
                    // Each inner array becomes its own list of points; a non-array entry stops
                    // the loop early.
                    pathPoints.add(new ArrayList<>(GsonUtils.fromJsonList(array.getJSONArray(i).toString(), PointF.class)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        type = GsonUtils.fromJson(jsonObject.optString("type"), int[].class);
    }

    /**
     * Returns the field's own list, so a caller's changes show up in this object. It is null when
     * path_points was absent or not an array, or when the empty constructor was used.
     */
    public ArrayList<ArrayList<PointF>> getPathPoints() {
        return pathPoints;
    }

    public void setPathPoints(ArrayList<ArrayList<PointF>> pathPoints) {
        this.pathPoints = pathPoints;
    }

    public void setLevel(int[] level) {
        this.level = level;
    }

    public JsonObject toJson() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("level", IntArrayConverter.toJsonArray(level));
        jsonObject.add("type", IntArrayConverter.toJsonArray(type));
        return jsonObject;
    }

    public void setType(int[] type) {
        this.type = type;
    }
}
