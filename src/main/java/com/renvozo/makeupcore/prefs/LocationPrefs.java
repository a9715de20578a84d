package com.renvozo.makeupcore.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.renvozo.countrylocation.LocationBean;
import com.renvozo.library.application.BaseApplication;

import java.util.Locale;

/**
 * Where the user is: the located or chosen country, and the IP lookup state.
 */
public class LocationPrefs {

    private static final String TABLE = "LOCATION_PREFS";
    private static final String KEY_LOCATION = "LOCATION";
    private static final String KEY_SELECTED_COUNTRY_CODE = "SELECTED_COUNTRY_CODE";
    private static final String KEY_COUNTRY_SELECTED_BY_USER = "COUNTRY_SELECTED_BY_USER";
    private static final String KEY_USER_COUNTRY = "USER_COUNTRY";
    private static final String KEY_RE_IP_LOOKUP_SUCCESS = "CHANGE_COUNTRY_RE_IP_LOOKUP_SUCCESS";
    private static final String KEY_LATITUDE = "LATITUDE";
    private static final String KEY_LONGITUDE = "LONGITUDE";

    private static SharedPreferences prefs() {
        return BaseApplication.getApplication().getSharedPreferences(TABLE, Context.MODE_PRIVATE);
    }

    /**
     * The stored location; before one is stored, a location made of the system region.
     */
    public static LocationBean getLocation() {
        String json = prefs().getString(KEY_LOCATION, null);
        if (json != null) {
            try {
                LocationBean bean = new Gson().fromJson(json, LocationBean.class);
                if (bean != null) {
                    return bean;
                }
            } catch (RuntimeException e) {
                // fall through to the system region
            }
        }
        return new LocationBean("", "", "", Locale.getDefault().getCountry(), "", Locale.getDefault().getDisplayCountry(), "");
    }

    public static void setLocation(LocationBean location) {
        prefs().edit().putString(KEY_LOCATION, location == null ? null : new Gson().toJson(location)).apply();
    }

    /** Continent code of the current location, e.g. "AS", "EU"; "" when unknown. */
    public static String getContinents() {
        String code = getLocation().getContinent_code();
        return code == null ? "" : code;
    }

    public static String getSelectedCountryCode() {
        return prefs().getString(KEY_SELECTED_COUNTRY_CODE, "");
    }

    public static void setSelectedCountryCode(String countryCode) {
        prefs().edit().putString(KEY_SELECTED_COUNTRY_CODE, countryCode).apply();
    }

    public static void setCountrySelectedByUser(boolean selected) {
        prefs().edit().putBoolean(KEY_COUNTRY_SELECTED_BY_USER, selected).apply();
    }

    /** Country the IP lookup reported. */
    public static String getUserCountry() {
        return prefs().getString(KEY_USER_COUNTRY, "");
    }

    public static void setUserCountry(String country) {
        prefs().edit().putString(KEY_USER_COUNTRY, country).apply();
    }

    public static boolean isChangeCountryReIpLookupSuccess() {
        return prefs().getBoolean(KEY_RE_IP_LOOKUP_SUCCESS, false);
    }

    public static void setChangeCountryReIpLookupSuccess(boolean success) {
        prefs().edit().putBoolean(KEY_RE_IP_LOOKUP_SUCCESS, success).apply();
    }

    /** Last known latitude, 0 when none is known. */
    public static double getLatitude() {
        return Double.longBitsToDouble(prefs().getLong(KEY_LATITUDE, Double.doubleToLongBits(0)));
    }

    public static double getLongitude() {
        return Double.longBitsToDouble(prefs().getLong(KEY_LONGITUDE, Double.doubleToLongBits(0)));
    }
}
