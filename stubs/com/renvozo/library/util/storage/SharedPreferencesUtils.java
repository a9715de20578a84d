/*
 * Stand-in for the maker's utility library: named SharedPreferences tables of the application,
 * read and written by (table, key).
 */
package com.renvozo.library.util.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.library.application.BaseApplication;

/** Static access to the application's SharedPreferences, one file per table name. */
public final class SharedPreferencesUtils {

    private SharedPreferencesUtils() {
    }

    private static SharedPreferences table(String table) {
        return BaseApplication.getApplication().getSharedPreferences(table, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String table, String key, boolean defValue) {
        return table(table).getBoolean(key, defValue);
    }

    public static boolean readBoolean(String table, String key, boolean defValue) {
        return getBoolean(table, key, defValue);
    }

    public static void putBoolean(String table, String key, boolean value) {
        table(table).edit().putBoolean(key, value).apply();
    }

    public static int getInt(String table, String key, int defValue) {
        return table(table).getInt(key, defValue);
    }

    /** The stored int, 0 when absent. */
    public static int readInt(String table, String key) {
        return getInt(table, key, 0);
    }

    public static void putInt(String table, String key, int value) {
        table(table).edit().putInt(key, value).apply();
    }

    public static long getLong(String table, String key, long defValue) {
        return table(table).getLong(key, defValue);
    }

    public static void putLong(String table, String key, long value) {
        table(table).edit().putLong(key, value).apply();
    }

    public static String getString(String table, String key, String defValue) {
        return table(table).getString(key, defValue);
    }

    public static void putString(String table, String key, String value) {
        table(table).edit().putString(key, value).apply();
    }

    /** Removes every key of the table. */
    public static void clear(Context context, String table) {
        Context ctx = context != null ? context : BaseApplication.getApplication();
        ctx.getSharedPreferences(table, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
