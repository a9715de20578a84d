/*
 * Holds the state of one GATT connection: the callback, BluetoothGatt handle and position are
 * fixed at construction, while the device and connected flag are filled in afterward through
 * setters. It only stores and returns these values.
 */
package com.renvozo.makeupskininstrument.connector.bluetooh_v2.data;

import android.bluetooth.BluetoothGatt;

import com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback.BleGattCallback;

/**
 * 连接信息
 */

public class GattConnection {
    /**
     * Stays false until setConnected is called, because the constructor leaves it at its default.
     */
    private boolean connected;
    private BleDevice device;
    private BleGattCallback callback;
    private BluetoothGatt gatt;
    private int position;

    public GattConnection(BleGattCallback callback, BluetoothGatt gatt, int position) {
        this.callback = callback;
        this.gatt = gatt;
        this.position = position;
    }

    public BleGattCallback getCallback() {
        return callback;
    }

    public void setDevice(BleDevice device) {
        this.device = device;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public int getPosition() {
        return position;
    }

    public boolean isConnected() {
        return connected;
    }

    public BleDevice getDevice() {
        return device;
    }
}
