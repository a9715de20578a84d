/*
 * Copies an int array into a Gson JsonArray in order, returning an empty array for null or empty
 * input.
 */
package com.renvozo.library.mtpicturecollection.result;

import com.google.gson.JsonArray;

public class IntArrayConverter {
    public static JsonArray toJsonArray(int[] array) {
        JsonArray jsonArray = new JsonArray();
        if(array != null && array.length > 0) {
            for(int point: array) {
                jsonArray.add(point);
            }
        }
        return jsonArray;
    }
}
