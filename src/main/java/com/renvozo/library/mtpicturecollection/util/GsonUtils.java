/*
 * Wraps one shared default Gson, and a JsonParser, with helpers that print syntax errors and
 * return a fallback instead of throwing. The parse helpers fall back to an empty JsonObject or
 * JsonArray, fromJson falls back to null, and fromJsonList returns an empty or partly filled list.
 * toJson maps null to an empty string.
 */
package com.renvozo.library.mtpicturecollection.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class GsonUtils {
    private static final Gson gson = new GsonBuilder().create();

    public GsonUtils() {
    }

    public static JsonObject parseJsonObject(String strJson) {
        JsonObject jsonObject;
        JsonParser parser = new JsonParser();
        try {
            JsonElement json = parser.parse(strJson);
            // Only syntax errors are caught; well-formed JSON of another shape makes
            // getAsJsonObject throw IllegalStateException to the caller.
            jsonObject = json.getAsJsonObject();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            jsonObject = new JsonObject();
        }

        return jsonObject;
    }

    public static JsonArray parseJsonArray(String strJson) {
        JsonArray jsonArray;
        JsonParser parser = new JsonParser();
        try {
            JsonElement json = parser.parse(strJson);
            // The same rule applies: well-formed JSON that is not an array escapes as
            // IllegalStateException.
            jsonArray = json.getAsJsonArray();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            jsonArray = new JsonArray();
        }

        return jsonArray;
    }

    public static <T> T fromJson(String body, Class<T> cls) {
        // A null or empty body returns null without parsing.
        if (!TextUtils.isEmpty(body)) {
            try {
                return gson.fromJson(body, cls);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static String toJson(Object src) {
        if (src == null) {
            return "";
        } else {
            return gson.toJson(src);
        }
    }

    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                Gson gson = new Gson();
                // Parses into generic JsonObject elements first, then maps each one to cls, so
                // "[{...},{...}]" yields two objects. A non-array top level raises
                // JsonSyntaxException and leaves the list empty, while a failure on a later
                // element keeps the ones added before it.
                List<JsonObject> localList = gson.fromJson(json, new TypeToken<ArrayList<JsonObject>>() {
                }.getType());
                Gson gson2 = new Gson();
                for (JsonObject jsonObject : localList) {
                    T response = gson2.fromJson(jsonObject, cls);
                    list.add(response);
                }

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
