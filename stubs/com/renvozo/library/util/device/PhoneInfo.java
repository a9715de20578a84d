/*
 * Stand-in for the maker's utility library: device identifiers the system hands to this app.
 */
package com.renvozo.library.util.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.renvozo.library.application.BaseApplication;

public final class PhoneInfo {

    private PhoneInfo() {
    }

    /** The IMEI when the system grants it to this app, else "". */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        Context context = BaseApplication.getApplication();
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getImei();
            return imei == null ? "" : imei;
        } catch (SecurityException | UnsupportedOperationException e) {
            return "";
        }
    }

    /** Settings.Secure.ANDROID_ID, "" when unknown. */
    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        Context context = BaseApplication.getApplication();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
