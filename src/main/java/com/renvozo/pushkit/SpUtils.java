/*
 * Static wrappers over private-mode SharedPreferences. Each call opens the file by name and then
 * either reads a key with the caller's default or writes through an editor with apply. The new
 * value is visible to later reads in the same process at once, while the disk write finishes in
 * the background.
 */
package com.renvozo.pushkit;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SpUtils {

    /**
     * Returns every entry in the named file. Android's documentation says the returned map must
     * not be modified.
     */
    public static Map<String, ?> getAll(Context context, final String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getAll();

    }

    /**
     * The contains check skips creating and applying an editor when the key is absent.
     */
    public static void remove(Context context,final String name,String key) {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        if (sp.contains(key)) {
            sp.edit().remove(key).apply();
        }
    }

    public static void putInt(Context context, final String name, String key, int value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, final String name, String key, long value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static void putString(Context context, final String name, String key, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, final String name, String key, boolean value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    /**
     * As with all the typed getters, a stored value of another type makes SharedPreferences throw
     * ClassCastException instead of returning the default.
     */
    public static int getInt(Context context, final String name, String key, int defVal) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, defVal);
    }

    public static long getLong(Context context, final String name, String key, long defVal) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getLong(key, defVal);
    }

    public static String getString(Context context, final String name, String key, String defVal) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defVal);
    }

    /**
     * Removes every key in the named file, including keys that were not written through this
     * class.
     */
    public static void clear(Context context,final String name) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static boolean getBoolean(Context context,final String name, String key, boolean defVal) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, defVal);
    }
}
