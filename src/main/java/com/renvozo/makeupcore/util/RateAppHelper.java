package com.renvozo.makeupcore.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.makeupcore.R;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

/**
 * Opens app store pages: this app's (to rate it) or another app's.
 */
public class RateAppHelper {

    private static final String MARKET_DETAILS = "market://details?id=";
    private static final String WEB_DETAILS = "https://play.google.com/store/apps/details?id=";

    /** An intent that views the given store (or web) address. */
    public static Intent getMarketIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** Opens this app's store page. */
    public static void rateApp(Activity activity) {
        openMarket(activity, activity.getPackageName());
    }

    /** Opens the store page of the package, in a store app or else in the browser. */
    public static void openMarket(Context context, String packageName) {
        if (!start(context, getMarketIntent(MARKET_DETAILS + packageName))
                && !start(context, getMarketIntent(WEB_DETAILS + packageName))) {
            ToastHelper.show(R.string.not_install_market);
        }
    }

    /**
     * Opens the given store address; when nothing can show it, the package's store page.
     */
    public static void openMarket(Context context, String url, String packageName) {
        if (TextUtils.isEmpty(url) || !start(context, getMarketIntent(url))) {
            openMarket(context, packageName);
        }
    }

    /** Opens a store link of a partner app; falls back to the package's store page. */
    public static void openStoreLink(Activity activity, String link, String packageName) {
        openMarket(activity, link, packageName);
    }

    private static boolean start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
