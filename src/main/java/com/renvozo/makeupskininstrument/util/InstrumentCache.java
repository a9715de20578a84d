package com.renvozo.makeupskininstrument.util;

import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Base64;

import com.renvozo.makeupskininstrument.connector.bluetooh_v2.data.BleDevice;

/**
 * Reads the paired device that ConnectorHelper saved under "ble_deviceInfo".
 */
public final class InstrumentCache {

    private InstrumentCache() {
    }

    public static class CacheInfo {
        public final String deviceId;
        public final String deviceName;

        CacheInfo(String deviceId, String deviceName) {
            this.deviceId = deviceId;
            this.deviceName = deviceName;
        }
    }

    /**
     * The saved device, or null when none was saved or it cannot be read.
     */
    public static CacheInfo getCacheInfo(Context context) {
        String info = Prefs.getString("ble_deviceInfo", null);
        if (TextUtils.isEmpty(info)) {
            return null;
        }
        try {
            Parcel parcel = ParcelCodec.unmarshall(Base64.decode(info, Base64.DEFAULT));
            BleDevice device = BleDevice.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            if (device == null || TextUtils.isEmpty(device.getMac())) {
                return null;
            }
            return new CacheInfo(device.getMac(), device.getName());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
