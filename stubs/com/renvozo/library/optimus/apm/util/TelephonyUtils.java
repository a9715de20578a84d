/*
 * Stand-in for the maker's APM SDK: the mobile operator for APM records.
 */
package com.renvozo.library.optimus.apm.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public final class TelephonyUtils {
    private TelephonyUtils() {
    }

    /** The network operator's name, or defValue when there is none. */
    public static String getOperatorName(Context context, String defValue) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = manager == null ? null : manager.getNetworkOperatorName();
            return TextUtils.isEmpty(name) ? defValue : name;
        } catch (RuntimeException e) {
            return defValue;
        }
    }
}
