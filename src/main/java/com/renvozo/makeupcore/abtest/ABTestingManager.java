package com.renvozo.makeupcore.abtest;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;

/**
 * The A/B test groups this install belongs to, as stored comma-separated codes; sent with
 * analytics and requests.
 */
public class ABTestingManager {

    private static final String TABLE = "AB_TESTING";
    private static final String KEY_CODES = "AB_CODES";

    private static volatile String sCodes;

    /** Re-reads the stored codes. */
    public static synchronized void refresh() {
        Context context = BaseApplication.getApplication();
        sCodes = context == null ? "" : context.getSharedPreferences(TABLE, Context.MODE_PRIVATE).getString(KEY_CODES, "");
    }

    /** Comma-separated codes, "" when in no test. */
    public static String getAbCodes() {
        if (sCodes == null) {
            refresh();
        }
        return sCodes;
    }

    /** The codes as a JSON array text, "" when in no test. */
    public static String getAbList() {
        String codes = getAbCodes();
        if (TextUtils.isEmpty(codes)) {
            return "";
        }
        StringBuilder sb = new StringBuilder("[");
        for (String code : codes.split(",")) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(code.trim());
        }
        return sb.append(']').toString();
    }
}
