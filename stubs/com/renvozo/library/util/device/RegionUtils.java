/*
 * Stand-in for the maker's utility library: the device's region from the SIM, else the locale.
 */
package com.renvozo.library.util.device;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;

import java.util.Locale;

public final class RegionUtils {

    private RegionUtils() {
    }

    /** True when the SIM's country, or without a SIM country the locale's, is CN. */
    public static boolean isChinaMainland() {
        String country = null;
        Context context = BaseApplication.getApplication();
        if (context != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                country = tm.getSimCountryIso();
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return "CN".equalsIgnoreCase(country);
    }
}
