/*
 * Stand-in for the maker's grace HTTP library: the records of partly downloaded files, kept in
 * the app's SharedPreferences, one JSON record per URL.
 */
package com.renvozo.grace.http.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/** Records {"filesize": whole file size, "write": bytes on disk} per download URL. */
public class BreakpointStore {

    private static final String PREFS_NAME = "grace_breakpoint";

    private final SharedPreferences mPrefs;

    public BreakpointStore(Context context) {
        mPrefs = context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The record for the URL, or null. */
    public JSONObject query(String url) {
        if (mPrefs == null || url == null) {
            return null;
        }
        String json = mPrefs.getString(url, null);
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public void save(String url, long filesize, long write) {
        if (mPrefs == null || url == null) {
            return;
        }
        try {
            JSONObject record = new JSONObject();
            record.put("filesize", filesize);
            record.put("write", write);
            mPrefs.edit().putString(url, record.toString()).apply();
        } catch (JSONException ignored) {
        }
    }

    public void remove(String url) {
        if (mPrefs != null && url != null) {
            mPrefs.edit().remove(url).apply();
        }
    }
}
