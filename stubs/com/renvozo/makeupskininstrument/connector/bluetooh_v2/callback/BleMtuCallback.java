// Stand-in for the BLE helper library: MTU request callbacks.
package com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback;

import com.renvozo.makeupskininstrument.connector.bluetooh_v2.exception.BleException;

public abstract class BleMtuCallback {

    public abstract void onSetMTUFailure(BleException exception);

    public abstract void onMtuChanged(int mtu);
}
