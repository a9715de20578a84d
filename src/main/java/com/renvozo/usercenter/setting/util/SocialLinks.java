/*
 * Opens the brand's social pages, preferring the installed native app and otherwise the in-app web
 * view. Each public method checks whether the app's package is installed, starts an ACTION_VIEW
 * intent pinned to that package, and returns on success. A failed start is swallowed, and control
 * falls through to openLink with the web address, which proceeds only for an Activity context.
 */
package com.renvozo.usercenter.setting.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.app.AppForegroundUtils;
import com.renvozo.makeupcore.prefs.LocationPrefs;
import com.renvozo.makeupcore.modular.router.AppModuleRouter;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;

public class SocialLinks {

    public static void openTwitter(Context context) {

        // The app is tried only when its package is installed; otherwise the web page opens
        // directly.
        boolean isTwitterInstalled = AppForegroundUtils.isInstalled("com.twitter.android");
        if (isTwitterInstalled) {
            String twitterUrl = "https://twitter.com/examplebrand";
            String twitterScheme = twitterUrl;
            Uri twitterUri = Uri.parse(twitterScheme);
            Intent twitterIntent = new Intent(Intent.ACTION_VIEW, twitterUri);
            // Setting the package restricts resolution to the app itself; if it cannot take the
            // link, startActivity throws and the catch falls through to the web page.
            twitterIntent.setPackage("com.twitter.android");
            try {
                context.startActivity(twitterIntent);
                return;
            } catch (Exception e) {
            }
        }
        String linkUrl = "https://twitter.com/examplebrand";
        openLink(context, linkUrl);
    }

    public static void openInstagram(Context context) {

        String id = "examplebrand";
        // The country code picks a regional account id. Matching ignores case, so "mx" and "MX"
        // both select the latam id, while an empty or unlisted code keeps the default.
        final String country_code = LocationPrefs.getLocation().getCountry_code();
        if (!TextUtils.isEmpty(country_code)) {
            if ("KR".equalsIgnoreCase(country_code)) {
                id = "examplebrand_kr";
            } else if ("JP".equalsIgnoreCase(country_code)) {
                id = "examplebrand_jp";
            } else if ("IN".equalsIgnoreCase(country_code)) {
                id = "examplebrand_in";
            } else if ("ID".equalsIgnoreCase(country_code)) {
                id = "examplebrand_id";
            } else if ("VN".equalsIgnoreCase(country_code)) {
                id = "examplebrand_vn";
            } else if ("SG".equalsIgnoreCase(country_code)) {
                id = "samplebrand";
            } else if ("PH".equalsIgnoreCase(country_code)) {
                id = "examplebrand_ph";
            } else if ("MY".equalsIgnoreCase(country_code)) {
                id = "examplebrand_my";
            } else if ("BR".equalsIgnoreCase(country_code)) {
                id = "examplebrand_br";
            } else if ("TH".equalsIgnoreCase(country_code)) {
                id = "examplebrand_th";
            } else if ("MX".equalsIgnoreCase(country_code)) {
                id = "examplebrand_latam";
            }
        }

        boolean isInstagramInstalled = AppForegroundUtils.isInstalled("com.instagram.android");
        if (isInstagramInstalled) {
            // The app is given the /_u/ form of the profile address; the web fallback below uses
            // the plain profile address.
            String instagramUrl = "http://instagram.com/_u/" + id;
            String instagramScheme = instagramUrl;
            Uri instagramUri = Uri.parse(instagramScheme);
            Intent instagramIntent = new Intent(Intent.ACTION_VIEW, instagramUri);
            instagramIntent.setPackage("com.instagram.android");
            try {
                context.startActivity(instagramIntent);
                return;
            } catch (Exception e) {
            }
        }
        String linkUrl = "https://www.instagram.com/" + id;
        openLink(context, linkUrl);
    }

    public static void openFacebook(Context context) {

        boolean isFbInstalled = AppForegroundUtils.isInstalled("com.facebook.katana");
        if (isFbInstalled) {
            String fbUrl = "https://www.facebook.com/examplepage";
            // The page address is wrapped as a parameter of the app's own scheme, while the
            // fallback opens it unwrapped.
            String fbScheme = "fb://facewebmodal/f?href=" + fbUrl;
            Uri fbUri = Uri.parse(fbScheme);
            Intent fbIntent = new Intent(Intent.ACTION_VIEW, fbUri);
            fbIntent.setPackage("com.facebook.katana");
            try {
                context.startActivity(fbIntent);
                return;
            } catch (Exception e) {
            }
        }
        String linkUrl = "https://www.facebook.com/examplepage";
        openLink(context, linkUrl);
    }

    private static void openLink(Context context, String linkUrl) {
        // A null or non-Activity context opens nothing, since the web view launcher takes an
        // Activity.
        if (context == null || !(context instanceof Activity))
            return;
        CommonWebViewExtra callback = new CommonWebViewExtra();
        callback.mUrl = linkUrl;
        AppModuleRouter.startCommonWebViewActivity((Activity) context, callback);
    }
}
