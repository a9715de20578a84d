/*
 * Describes a face feature update as a type string plus a Gson array of ids, serialized by toJson.
 */
package com.renvozo.library.mtpicturecollection.result.face;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class FeatureUpdate {
    @SerializedName("type")
    private String type;
    @SerializedName("ids")
    private JsonArray ids;

    public FeatureUpdate(JsonArray ids, boolean needUpdateVersion) {
        this.ids = ids;
        // true gives type "update", false gives "new".
        this.type = needUpdateVersion ? "update" : "new";
    }

    public JsonObject toJson() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", type);
        // The ids array is added as given; a null array becomes JSON null.
        jsonObject.add("ids", ids);
        return jsonObject;
    }
}
