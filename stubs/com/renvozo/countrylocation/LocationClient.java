/*
 * Stand-in for the maker's location SDK. It tries the sources in the given order and reports the
 * first country found: SIM from the SIM's country, TIMEZONE from the device's locale region. GPS
 * and IP need the maker's location service, which is not here, and find nothing.
 */
package com.renvozo.countrylocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final LocationConfig config;
    private final Localizer.Type[] types;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationListener listener;

    public LocationClient(Context context, LocationConfig config, Localizer.Type... types) {
        this.context = context.getApplicationContext();
        this.config = config;
        this.types = types == null ? new Localizer.Type[0] : types;
    }

    public void setListener(LocationListener listener) {
        this.listener = listener;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (Localizer.Type type : types) {
                    String countryCode = locate(type);
                    if (!TextUtils.isEmpty(countryCode)) {
                        deliver(type, countryCode.toUpperCase(Locale.US));
                        return;
                    }
                }
                deliver(null, null);
            }
        }, "LocationClient").start();
    }

    private String locate(Localizer.Type type) {
        switch (type) {
            case SIM:
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return manager == null ? null : manager.getSimCountryIso();
            case TIMEZONE:
                return Locale.getDefault().getCountry();
            default:
                return null;
        }
    }

    private void deliver(final Localizer.Type type, final String countryCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (countryCode == null) {
                    listener.onFailed();
                } else {
                    String country = new Locale("", countryCode).getDisplayCountry(Locale.US);
                    listener.onLocated(type, new LocationBean("", "", "", countryCode, "", country, ""));
                }
            }
        });
    }
}
