package com.renvozo.makeupcore.util;

import com.renvozo.makeupcore.net.RequestParams;

import java.util.Map;
import java.util.TreeMap;

/**
 * Signs request parameters: "sig" is the MD5 of the other parameters, sorted by name and joined
 * as name=value&amp;..., so the server can tell they arrived unchanged.
 */
public class SignUtils {

    public static void sign(RequestParams params) {
        if (params == null) {
            return;
        }
        TreeMap<String, String> sorted = new TreeMap<>(params.getParams());
        sorted.remove("sig");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        params.add("sig", HashUtil.hash(sb.toString()));
    }
}
