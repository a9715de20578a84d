/*
 * Stores a face bounding box as four doubles that can be set directly, read from an org.json
 * object, or left at zero, and writes them out as a Gson JsonObject.
 */
package com.renvozo.library.mtpicturecollection.result;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class FaceRectangle {
    /**
     * 人脸矩形框高度
     */
    @SerializedName("height")
    private double height;
    /**
     * 人脸矩形框 left x 坐标
     */
    @SerializedName("left")
    private double left;
    /**
     * 人脸矩形框 top y 坐标
     */
    @SerializedName("top")
    private double top;
    /**
     * 人脸矩形框宽度
     */
    @SerializedName("width")
    private double width;

    /**
     * Arguments come in left, top, width, height order, unlike the order the fields are declared
     * in.
     */
    public FaceRectangle(double left, double top, double width, double height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public FaceRectangle(JSONObject jsonObject) {
        // A null object leaves all four values at 0.0; a missing or non-numeric key comes back
        // from optDouble as NaN.
        if(jsonObject == null)return;
        this.height = jsonObject.optDouble("height");
        this.left = jsonObject.optDouble("left");
        this.top = jsonObject.optDouble("top");
        this.width = jsonObject.optDouble("width");
    }

    public FaceRectangle() {
    }

    public JsonObject toJson() {
        // All four keys are always written, whatever their values.
        JsonObject object = new JsonObject();
        object.addProperty("height", height);
        object.addProperty("left", left);
        object.addProperty("top", top);
        object.addProperty("width", width);
        return object;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setLeft(double left) {
        this.left = left;
    }
    public void setTop(double top) {
        this.top = top;
    }

    public void setWidth(double width) {
        this.width = width;
    }
}
