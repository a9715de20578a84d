package com.renvozo.makeupcore.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters of a {@link BaseApi} request, kept in the order they were added.
 */
public class RequestParams {

    private final LinkedHashMap<String, String> mParams = new LinkedHashMap<>();

    public RequestParams add(String key, String value) {
        if (key != null && value != null) {
            mParams.put(key, value);
        }
        return this;
    }

    public RequestParams add(String key, int value) {
        return add(key, String.valueOf(value));
    }

    public Map<String, String> getParams() {
        return mParams;
    }
}
