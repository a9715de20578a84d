/*
 * Helpers that decide whether a push targets this device. checkOsVersion, checkModelMatch and
 * checkAppVersion each take a match type: zero or below means no filter, 1 and 2 pick opposite
 * tests, and other values reject. compareVersion compares version strings segment by segment, and
 * getVersionCode caches the app's version code. parseStringList turns a JSON array of strings into
 * a list, such as a model list.
 */
package com.renvozo.makeup.push.innerpush;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class PushUtils {
    public static int versionCode;

    /**
     * 获取VersionCode
     */
    public static int getVersionCode(Context context) {
        // Zero means not yet loaded, so a real version code of 0 would be looked up again on each
        // call.
        if (versionCode == 0) {
            PackageManager localPackageManager = context.getPackageManager();
            PackageInfo localPackageInfo = null;
            try {
                localPackageInfo = localPackageManager.getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Debug.logThrowable(e);
            }

            versionCode = localPackageInfo.versionCode;
        }
        return versionCode;
    }

    /**
     * 解析字符串列表
     */
    public static ArrayList<String> parseStringList(JSONArray json) {
        ArrayList<String> list = null;
        // kept across iterations: a failed read repeats the previous value
        String str = null;
        // A null or empty array yields null rather than an empty list.
        if (json != null && json.length() > 0) {
            list = new ArrayList<String>(json.length());
            for (int i = 0; i < json.length(); i++) {
                try {
                    str = json.getString(i);
                } catch (JSONException e) {
                    Debug.logThrowable(e);
                }
                list.add(i, str);
            }
        }
        return list;
    }

    public static boolean checkOsVersion(int matchType, String matchOSVersion) {
        String deviceOsversion = android.os.Build.VERSION.RELEASE;
        // A missing device or target version counts as a match.
        if (TextUtils.isEmpty(deviceOsversion) || TextUtils.isEmpty(matchOSVersion)) {
            return true;
        }

        if (matchType <= 0) {
            return true;
        }

        // Type 1 needs a strictly newer OS and type 2 a strictly older one; equal versions pass
        // neither. For example, device "9" against "8.1" passes type 1.
        if (matchType == 1) {
            return compareVersion(deviceOsversion, matchOSVersion) > 0;
        } else if (matchType == 2) {
            return compareVersion(deviceOsversion, matchOSVersion) < 0;
        }
        return false;
    }

    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        // Shorter versions are padded with "0", so "8.1" and "8.1.0" compare equal. Numeric
        // segments compare as numbers, so "10" ranks above "9".
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i].trim() : "0";
            String sb = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                int na = Integer.parseInt(sa);
                int nb = Integer.parseInt(sb);
                c = na < nb ? -1 : (na == nb ? 0 : 1);
            } catch (NumberFormatException e) {
                // A non-numeric segment falls back to case-insensitive text order; callers only
                // use the sign of the result.
                c = sa.compareToIgnoreCase(sb);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    public static boolean checkModelMatch(int modelMatchType, ArrayList<String> models) {
        String deviceModel = android.os.Build.MODEL;
        if (modelMatchType <= 0 || TextUtils.isEmpty(deviceModel)) {
            return true;
        }
        // Type 1 is an allow list: the device matches if its model contains any entry as a
        // case-sensitive substring, and an empty list matches nothing. Type 2 is a deny list,
        // where an empty list matches all. With MODEL "SM-G950F" and the list ["G950"], type 1
        // returns true and type 2 returns false.
        if (modelMatchType == 1) {
            if (models == null || models.size() == 0) {
                return false;
            }
            for (int i = 0; i < models.size(); i++) {
                if (deviceModel.contains(models.get(i))) {
                    return true;
                }
            }
            return false;
        } else if (modelMatchType == 2) {
            if (models == null || models.size() == 0) {
                return true;
            }
            for (int i = 0; i < models.size(); i++) {
                if (deviceModel.contains(models.get(i))) {
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    public static boolean checkAppVersion(Context context, int matchType, String versionCode) {
        if (matchType <= 0) {
            return true;
        }

        int localVersionCode = PushUtils.getVersionCode(context);
        int appVersionCode;
        // A versionCode that is not an integer rejects the push.
        try {
            appVersionCode = Integer.parseInt(versionCode);
        } catch (NumberFormatException e) {
            Debug.logThrowable(e);
            return false;
        }

        // Type 1 needs the installed version code strictly above the given one, and type 2
        // strictly below it.
        if (matchType == 1) {
            return localVersionCode > appVersionCode;
        } else if (matchType == 2) {
            return localVersionCode < appVersionCode;
        }
        return false;
    }
}
