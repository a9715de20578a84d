/*
 * Holds a confidence score, an optional integer value and outline paths. It is either built empty
 * and filled by setters or read from an org.json object, and toJson writes it back as a Gson
 * JsonObject. The JSON constructor reads only confidence and path_points, so value keeps its -1
 * default until setValue is called, and toJson treats -1 as absent. The paths stay in memory and
 * toJson never writes them.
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

public class ConfidenceResult {
    /**
     * -1 marks "not set"; toJson writes value only when it is 0 or more, so setValue(3) writes 3
     * and the default writes nothing.
     */
    @SerializedName(value = "value")
    private int value = -1;
    @SerializedName(value = "confidence")
    private float confidence;
    @SerializedName(value = "path_points")
    private ArrayList<ArrayList<PointF>> pathPoints;

    public ConfidenceResult() {

    }

    public ConfidenceResult(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // optDouble returns NaN when the key is missing or not numeric, the cast keeps NaN, and
        // toJson always writes confidence, so NaN goes into the output.
        confidence = (float) jsonObject.optDouble("confidence");
        JSONArray array = jsonObject.optJSONArray("path_points");
        if (array != null) {
            pathPoints = new ArrayList<>();
            try {
                for (int i = 0; i < array.length(); i++) {
                    // Each inner array becomes its own list of points. A non-array entry throws,
                    // ending the loop with earlier paths kept.
                    pathPoints.add(new ArrayList<>(GsonUtils.fromJsonList(array.getJSONArray(i).toString(), PointF.class)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public JsonObject toJson() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("confidence", confidence);
        if (value > -1) {
            jsonObject.addProperty("value", value);
        }
        return jsonObject;
    }

    public void setConfidence(float confidence) {
        this.confidence = confidence;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setPathPoints(ArrayList<ArrayList<PointF>> pathPoints) {
        this.pathPoints = pathPoints;
    }
}
