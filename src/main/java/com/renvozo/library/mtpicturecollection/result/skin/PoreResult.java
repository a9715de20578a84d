/*
 * Holds four integer readings keyed betweenBrow, forehead, leftCheek and rightCheek. They are
 * filled by setters or from an org.json object, and toJson writes them back under the same four
 * keys in a Gson JsonObject, so reading and writing share one key set and a round trip keeps every
 * value.
 */
package com.renvozo.library.mtpicturecollection.result.skin;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * 毛孔报告
 */

public class PoreResult {
    @SerializedName("betweenBrow") //眉间
    private int betweenBrow;
    @SerializedName("forehead") //额头
    private int forehead;
    @SerializedName("leftCheek") //左脸
    private int leftCheek;
    @SerializedName("rightCheek") //右脸
    private int rightCheek;

    public PoreResult() {
    }

    public PoreResult(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // optInt gives 0 for a missing key and also turns numeric strings such as "3" into 3, so a
        // partial input leaves the other regions at 0, the same as an unset field.
        betweenBrow = jsonObject.optInt("betweenBrow");
        forehead = jsonObject.optInt("forehead");
        leftCheek = jsonObject.optInt("leftCheek");
        rightCheek = jsonObject.optInt("rightCheek");
    }

    public JsonObject toJson() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("betweenBrow", betweenBrow);
        jsonObject.addProperty("forehead", forehead);
        jsonObject.addProperty("leftCheek", leftCheek);
        jsonObject.addProperty("rightCheek", rightCheek);
        return jsonObject;
    }

    public void setBetweenBrow(int betweenBrow) {
        this.betweenBrow = betweenBrow;
    }

    public void setForehead(int forehead) {
        this.forehead = forehead;
    }

    public void setLeftCheek(int leftCheek) {
        this.leftCheek = leftCheek;
    }

    public void setRightCheek(int rightCheek) {
        this.rightCheek = rightCheek;
    }
}
