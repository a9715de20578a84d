package com.renvozo.makeup.startup.ad;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Ad shown when the app comes back to the foreground (hot start). An ad is requested on the first
 * call and shown on a later one once it has loaded.
 */
public class HotAdManager {
    private static final String AD_UNIT_ID = "YOUR_HOT_START_AD_UNIT_ID";
    private static HotAdManager sInstance;

    private InterstitialAd mInterstitialAd;

    public static synchronized HotAdManager getInstance() {
        if (sInstance == null) {
            sInstance = new HotAdManager();
        }
        return sInstance;
    }

    private HotAdManager() {
    }

    public void show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            mInterstitialAd = null;
            return;
        }
        if (mInterstitialAd == null || !mInterstitialAd.isLoading()) {
            mInterstitialAd = new InterstitialAd(activity.getApplicationContext());
            mInterstitialAd.setAdUnitId(AD_UNIT_ID);
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}
