/*
 * Looks up the device advertising ID through Google Play services, using the application context
 * from BaseApplication, and returns null when the lookup throws.
 */
package com.renvozo.advertising;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.renvozo.library.application.BaseApplication;

public class AdvertisingIdProvider {

    public static String getAdvertisingId() {
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(BaseApplication.getAppContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stays null when the lookup failed.
        String id = null;
        if (adInfo != null)
            id = adInfo.getId();

        return id;
    }
}
