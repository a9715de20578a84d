/*
 * Reads and validates the app id and base URL that configure RemoteApp. fromContext looks both up
 * in string resources and turns any lookup failure or empty app id into null. The constructor
 * requires a non-blank app id, supplies a default base URL and derives the project number from the
 * app id.
 */
package com.renvozo.remote;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.remote.common.util.ResourceStrings;
import com.renvozo.remote.support.Preconditions;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 配置 RemoteApp 的设置
 */
public final class RemoteOptions {

    private static final Pattern pattern = Pattern.compile("^[^:]+:([0-9]+):(android|ios|web):([0-9a-f]+)");

    private final String appId;
    private final String baseUrl;
    private final String projectNumber;

    private RemoteOptions(String appId, String baseUrl) {
        // An app id made only of whitespace is rejected here too, which TextUtils.isEmpty in
        // fromContext does not catch.
        Preconditions.checkState(!isEmpty(appId), "ApplicationId must be set.");

        this.appId = appId;

        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = "https://api-remote.example";
        } else {
            // A trailing slash throws IllegalArgumentException, which fromContext catches and
            // turns into null.
            if (baseUrl.endsWith("/")) {
                throw new IllegalArgumentException("请移除 base url 末尾的 `/` 字符");
            }
        }

        this.baseUrl = baseUrl;
        this.projectNumber = parseProjectNumber(appId);
    }

    public static RemoteOptions fromContext(Context context) {
        if (context.getResources() == null) {
            return null;
        }
        try {
            String appId = ResourceStrings.getStringResource(context, "meitu_remote_app_id");
            String baseUrl;
            try {
                // The base URL is optional: a failed lookup falls back to null, and the
                // constructor then uses its default.
                baseUrl = ResourceStrings.getStringResource(context, "meitu_remote_base_url");
            } catch (Exception ignore) {
                baseUrl = null;
            }
            if (TextUtils.isEmpty(appId)) {
                return null;
            }
            return new RemoteOptions(appId, baseUrl);
        } catch (Exception ignore) {
            return null;
        }
    }

    private static String parseProjectNumber(String appId) {
        // matches() requires the whole id to fit the pattern. For example, "1:4242:android:9f0a"
        // gives "4242", while any other shape leaves the project number null.
        Matcher matcher = pattern.matcher(appId);
        if (matcher.matches()) {
            return matcher.group(1);
        }
        return null;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * @return app id
     */
    public String getAppId() {
        return appId;
    }

    /**
     * @return base url
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * @return project number
     */
    public String getProjectNumber() {
        return projectNumber;
    }
}
