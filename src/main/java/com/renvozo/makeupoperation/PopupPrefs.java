/*
 * Records which operation entries have been shown as one string in the private "push" preferences,
 * with each id wrapped in brackets, such as "[3][12]".
 */
package com.renvozo.makeupoperation;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PopupPrefs {

    public static boolean hasShown(Context context, OperateData data) {
        if (context == null) {
            return false;
        }
        if (data == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        String ids = sharedPreferences.getString("popup_dataid_key", null);
        // The brackets keep ids apart: with "[3][12]", id 1 looks for "[1]" and gets false, while
        // id 12 gets true. A null context or null data also gives false.
        return (!TextUtils.isEmpty(ids)) && (ids.contains("[" + data.id + "]"));
    }

    public static void markShown(Context context, OperateData data) {
        if (context == null) {
            return;
        }
        if (data == null) {
            return;
        }
        // Ids of zero or below are never recorded. An id that is already present is appended
        // again.
        if (data.id <= 0) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        String ids = sharedPreferences.getString("popup_dataid_key", "");
        ids += "[" + data.id + "]";
        sharedPreferences.edit().putString("popup_dataid_key", ids).apply();
    }
}
