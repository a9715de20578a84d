package com.renvozo.makeupcore.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

public class JsonUtil {

    private static final Gson GSON = new Gson();

    /** True when the text parses as a JSON object or array. */
    public static boolean isJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            return new JsonParser().parse(text).isJsonObject() || new JsonParser().parse(text).isJsonArray();
        } catch (JsonParseException e) {
            return false;
        }
    }

    /** The object the JSON text describes, or null when it does not parse. */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> T fromJson2(String json, Class<T> cls) {
        return fromJson(json, cls);
    }
}
