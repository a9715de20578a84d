// Stand-in for the BLE helper library: scan callbacks.
package com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback;

import com.renvozo.makeupskininstrument.connector.bluetooh_v2.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    public abstract void onScanning(BleDevice device);

    public abstract void onScanFinished(List<BleDevice> results);

    public void onLeScan(BleDevice device) {
    }
}
