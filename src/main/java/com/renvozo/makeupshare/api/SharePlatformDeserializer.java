package com.renvozo.makeupshare.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.renvozo.makeupshare.platform.SharePlatform;

import java.lang.reflect.Type;

/**
 * Reads {"data":[...]} where each entry is a platform key or an object with a "platform" key.
 * Unknown keys are skipped.
 */
public class SharePlatformDeserializer implements JsonDeserializer<ShareOnlineBean> {

    @Override
    public ShareOnlineBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        ShareOnlineBean bean = new ShareOnlineBean();
        JsonElement data = json;
        if (json != null && json.isJsonObject()) {
            data = json.getAsJsonObject().get("data");
        }
        if (data == null || !data.isJsonArray()) {
            return bean;
        }
        JsonArray array = data.getAsJsonArray();
        for (JsonElement element : array) {
            String key = null;
            if (element.isJsonPrimitive()) {
                key = element.getAsString();
            } else if (element.isJsonObject()) {
                JsonObject object = element.getAsJsonObject();
                JsonElement value = object.has("platform") ? object.get("platform") : object.get("name");
                if (value != null && value.isJsonPrimitive()) {
                    key = value.getAsString();
                }
            }
            SharePlatform platform = key == null ? null : SharePlatform.fromKey(key);
            if (platform != null && !bean.getData().contains(platform)) {
                bean.getData().add(platform);
            }
        }
        return bean;
    }
}
