/*
 * Pairs a picture id with its label string, and converts lists of these pairs to and from a Gson
 * JsonArray of objects keyed "picid" and "labels". Converting a list of non-null values out and
 * back in gives the same values.
 */
package com.renvozo.library.mtpicturecollection.core.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片标签
 */
public class PhotoLabel {
    private static final String JSON_KEY_PIC_ID = "picid";
    private static final String JSON_KEY_LABELS = "labels";
    public final String picId;
    public final String labels;

    public PhotoLabel(String picId, String labels) {
        this.picId = picId;
        this.labels = labels;
    }

    /**
     * 转换为JsonArray：
     * [
     * {
     * "picid":"1000",
     * "labels": "3000"
     * }
     * ]
     *
     * @param labels 标签列表
     * @return JsonArray，如果输入的labels为空，则返回null
     */
    public static JsonArray asJsonArray(List<PhotoLabel> labels) {
        // Returns null rather than an empty array, so callers must check before serialising.
        if (labels == null || labels.isEmpty()) {
            return null;
        }
        JsonArray array = new JsonArray();
        for (PhotoLabel label : labels) {
            JsonObject obj = new JsonObject();
            obj.addProperty(JSON_KEY_PIC_ID, label.picId);
            obj.addProperty(JSON_KEY_LABELS, label.labels);
            array.add(obj);
        }
        return array;
    }

    /**
     * 转换为PhotoLabel列表
     *
     * @param jsonArray JsonArray，例：
     *                  [
     *                  {
     *                  "picid":"1000",
     *                  "labels": "3000"
     *                  }
     *                  ]
     * @return PhotoLabel列表，如果输入的jsonArray为空，或数组大小为0，则返回null
     */
    public static List<PhotoLabel> asList(JsonArray jsonArray) {
        // Null or empty input gives null. Every element must be a JSON object carrying both keys,
        // and both values are read as strings.
        if (jsonArray == null || jsonArray.size() <= 0) {
            return null;
        }
        List<PhotoLabel> labels = new ArrayList<>(jsonArray.size());
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonObject obj = jsonArray.get(i).getAsJsonObject();
            String picId = obj.get(JSON_KEY_PIC_ID).getAsString();
            String label = obj.get(JSON_KEY_LABELS).getAsString();
            labels.add(new PhotoLabel(picId, label));
        }
        return labels;
    }
}
