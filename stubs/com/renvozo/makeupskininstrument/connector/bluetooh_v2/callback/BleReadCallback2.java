// Stand-in for the BLE helper library: characteristic write callbacks (one per packet).
package com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback;

import com.renvozo.makeupskininstrument.connector.bluetooh_v2.exception.BleException;

public abstract class BleReadCallback2 {

    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
