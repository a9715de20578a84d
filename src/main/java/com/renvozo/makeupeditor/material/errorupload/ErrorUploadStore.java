package com.renvozo.makeupeditor.material.errorupload;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvozo.library.application.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Material errors waiting to be uploaded, and the time of the last upload.
 */
public class ErrorUploadStore {

    private static final String PREFS = "material_error_upload";
    private static final String KEY_PENDING = "pending";
    private static final String KEY_LAST_TIME = "last_upload_time";
    private static final int MAX_PENDING = 50;

    private static SharedPreferences prefs() {
        return BaseApplication.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static long getLastUploadTime() {
        return prefs().getLong(KEY_LAST_TIME, 0L);
    }

    public static void setLastUploadTime(long time) {
        prefs().edit().putLong(KEY_LAST_TIME, time).apply();
    }

    public static synchronized List<String[]> getPending() {
        String text = prefs().getString(KEY_PENDING, null);
        List<String[]> list = null;
        try {
            list = text == null ? null : new Gson().<List<String[]>>fromJson(text, new TypeToken<List<String[]>>() {
            }.getType());
        } catch (RuntimeException ignored) {
        }
        return list == null ? new ArrayList<String[]>() : list;
    }

    public static synchronized void add(String[] error) {
        List<String[]> list = getPending();
        list.add(error);
        while (list.size() > MAX_PENDING) {
            list.remove(0);
        }
        prefs().edit().putString(KEY_PENDING, new Gson().toJson(list)).apply();
    }

    public static synchronized void clear() {
        prefs().edit().remove(KEY_PENDING).apply();
    }
}
