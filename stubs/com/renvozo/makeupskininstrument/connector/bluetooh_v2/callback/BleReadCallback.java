// Stand-in for the BLE helper library: characteristic read callbacks.
package com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback;

import com.renvozo.makeupskininstrument.connector.bluetooh_v2.exception.BleException;

public abstract class BleReadCallback {

    public abstract void onReadSuccess(byte[] data);

    public abstract void onReadFailure(BleException exception);
}
