// Stand-in for the BLE helper library and the skin tester behind it: one connected simulated
// device. It offers the standard battery (180f/2a19) and device information (180a/2a26)
// characteristics with the level and firmware its setting names, and the OTA service the app's
// updater writes to. A characteristic it does not offer fails the operation.
package com.renvozo.makeupskininstrument.connector.bluetooh_v2.bluetooth;

import android.text.TextUtils;

import com.renvozo.makeupskininstrument.connector.bluetooh_v2.data.BleDevice;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BleOperation {

    public static final String BATTERY_SERVICE = "0000180f-0000-1000-8000-00805f9b34fb";
    public static final String BATTERY_LEVEL = "00002a19-0000-1000-8000-00805f9b34fb";
    public static final String DEVICE_INFO_SERVICE = "0000180a-0000-1000-8000-00805f9b34fb";
    public static final String FIRMWARE_REVISION = "00002a26-0000-1000-8000-00805f9b34fb";
    public static final String OTA_SERVICE = "1d14d6ee-fd63-4fa1-bfa4-8f47b42119f0";
    public static final String OTA_COMMAND = "f7bf3564-fb6d-4e53-88a4-5e37e0326063";
    public static final String OTA_DATA = "984227f3-34fc-4045-a5d0-2c581f81a153";

    private final BleDevice device;
    private final Map<String, byte[]> readable = new HashMap<>();
    private final Set<String> writable = new HashSet<>();
    private final Set<String> indicating = new HashSet<>();
    private int mtu = 23;
    private boolean destroyed;

    public BleOperation(BleDevice device, int batteryLevel, String firmware) {
        this.device = device;
        readable.put(key(BATTERY_SERVICE, BATTERY_LEVEL), new byte[]{(byte) batteryLevel});
        readable.put(key(DEVICE_INFO_SERVICE, FIRMWARE_REVISION), firmware.getBytes(Charset.forName("UTF-8")));
        writable.add(key(OTA_SERVICE, OTA_COMMAND));
        writable.add(key(OTA_SERVICE, OTA_DATA));
    }

    /**
     * Services this device advertises in a scan.
     */
    public static Set<UUID> advertisedServices() {
        Set<UUID> services = new HashSet<>();
        services.add(UUID.fromString(BATTERY_SERVICE));
        services.add(UUID.fromString(DEVICE_INFO_SERVICE));
        services.add(UUID.fromString(OTA_SERVICE));
        return services;
    }

    private static String key(String service, String characteristic) {
        return (service == null ? "" : service.toLowerCase(Locale.US)) + "/"
                + (characteristic == null ? "" : characteristic.toLowerCase(Locale.US));
    }

    public BleDevice getDevice() {
        return device;
    }

    /**
     * The value of a readable characteristic, or null when the device has none there.
     */
    public byte[] read(String service, String characteristic) {
        if (destroyed || TextUtils.isEmpty(service) || TextUtils.isEmpty(characteristic)) {
            return null;
        }
        byte[] value = readable.get(key(service, characteristic));
        return value == null ? null : value.clone();
    }

    /**
     * Accepts a write on a writable characteristic; false when the device has none there.
     */
    public boolean write(String service, String characteristic, byte[] data) {
        if (destroyed || data == null || TextUtils.isEmpty(service) || TextUtils.isEmpty(characteristic)) {
            return false;
        }
        return writable.contains(key(service, characteristic));
    }

    /**
     * Indications exist only on characteristics the device offers.
     */
    public boolean indicate(String service, String characteristic) {
        if (destroyed || TextUtils.isEmpty(service) || TextUtils.isEmpty(characteristic)) {
            return false;
        }
        String key = key(service, characteristic);
        if (!readable.containsKey(key)) {
            return false;
        }
        indicating.add(key);
        return true;
    }

    public boolean stopIndicate(String service, String characteristic) {
        return indicating.remove(key(service, characteristic));
    }

    /**
     * The MTU both sides can use: the request, capped at the 517-byte BLE maximum.
     */
    public int requestMtu(int requested) {
        mtu = Math.max(23, Math.min(requested, 517));
        return mtu;
    }

    public int getMtu() {
        return mtu;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
        indicating.clear();
    }
}
