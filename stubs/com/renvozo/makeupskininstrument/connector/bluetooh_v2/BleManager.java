// Stand-in for the BLE helper library over a host without a Bluetooth radio. A scan finds the
// simulated devices named by the system property "makeup.ble.devices", entries separated by ';',
// each "name,mac[,batteryPercent[,firmwareVersion]]", e.g. "beautymore SC1,C0:FF:EE:00:00:01,80,v1.0.3".
// Callbacks arrive on the main thread, as the library delivers them.
package com.renvozo.makeupskininstrument.connector.bluetooh_v2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renvozo.makeupskininstrument.connector.bluetooh_v2.bluetooth.BleOperation;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback.BleGattCallback;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback.BleIndicateCallback;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback.BleMtuCallback;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback.BleReadCallback;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback.BleReadCallback2;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback.BleScanCallback;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.config.BleOperateConfig;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.data.BleDevice;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.data.GattConnection;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.exception.BleException;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.utils.BleLogger;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.utils.BleLruHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BleManager {

    public static final String DEVICES_PROPERTY = "makeup.ble.devices";

    private static final long SCAN_STEP_MS = 300L;
    private static final long CONNECT_DELAY_MS = 300L;
    private static final int SPLIT_SIZE = 20;
    private static final int MAX_CONNECTIONS = 7;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final BleLruHashMap<String, BleOperation> operations = new BleLruHashMap<>(MAX_CONNECTIONS);
    private final Map<String, GattConnection> connections = new HashMap<>();
    private Context context;
    private BleOperateConfig scanRule = new BleOperateConfig.BleOperateConfigBuilder().build();
    private int reConnectCount;
    private long operateTimeout = 5000L;
    private ScanTask scanTask;

    private static class Holder {
        private static final BleManager INSTANCE = new BleManager();
    }

    public static BleManager getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public BleManager enableLog(boolean enable) {
        BleLogger.enabled = enable;
        return this;
    }

    public BleManager setReConnectCount(int count) {
        this.reConnectCount = count;
        return this;
    }

    public BleManager setOperateTimeout(long timeout) {
        this.operateTimeout = timeout;
        return this;
    }

    public void initScanRule(BleOperateConfig config) {
        if (config != null) {
            scanRule = config;
        }
    }

    private static BluetoothAdapter adapter() {
        try {
            return BluetoothAdapter.getDefaultAdapter();
        } catch (Throwable e) {
            return null;
        }
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = adapter();
        try {
            return adapter != null && adapter.isEnabled();
        } catch (SecurityException e) {
            return false;
        }
    }

    public boolean enableBluetooth() {
        BluetoothAdapter adapter = adapter();
        try {
            return adapter != null && (adapter.isEnabled() || adapter.enable());
        } catch (SecurityException e) {
            return false;
        }
    }

    /** A simulated device named by the setting. */
    private static class DeviceSpec {
        final BleDevice device;
        final int battery;
        final String firmware;

        DeviceSpec(BleDevice device, int battery, String firmware) {
            this.device = device;
            this.battery = battery;
            this.firmware = firmware;
        }
    }

    private static List<DeviceSpec> namedDevices() {
        List<DeviceSpec> specs = new ArrayList<>();
        String setting = System.getProperty(DEVICES_PROPERTY, "");
        if (TextUtils.isEmpty(setting)) {
            return specs;
        }
        String[] entries = setting.split(";");
        for (int i = 0; i < entries.length; i++) {
            String[] parts = entries[i].trim().split(",");
            if (parts.length < 2 || TextUtils.isEmpty(parts[1].trim())) {
                continue;
            }
            int battery = 100;
            if (parts.length > 2) {
                try {
                    battery = Math.max(0, Math.min(100, Integer.parseInt(parts[2].trim())));
                } catch (NumberFormatException ignore) {
                }
            }
            String firmware = parts.length > 3 ? parts[3].trim() : "";
            // Nearer devices (listed first) are heard louder.
            BleDevice device = new BleDevice(parts[0].trim(), parts[1].trim().toUpperCase(Locale.US), -40 - 5 * i);
            specs.add(new DeviceSpec(device, battery, firmware));
        }
        return specs;
    }

    private static DeviceSpec findSpec(BleDevice device) {
        if (device == null || device.getMac() == null) {
            return null;
        }
        for (DeviceSpec spec : namedDevices()) {
            if (spec.device.getMac().equalsIgnoreCase(device.getMac())) {
                return spec;
            }
        }
        return null;
    }

    private boolean matchesRule(DeviceSpec spec) {
        UUID[] filter = scanRule.getServiceUuids();
        if (filter == null) {
            return true;
        }
        Set<UUID> advertised = BleOperation.advertisedServices();
        for (UUID uuid : filter) {
            if (uuid != null && !advertised.contains(uuid)) {
                return false;
            }
        }
        return true;
    }

    /** Reports the named devices one by one, then the end of the scan. */
    private class ScanTask implements Runnable {
        final BleScanCallback callback;
        final List<DeviceSpec> pending = new ArrayList<>();
        final List<BleDevice> results = new ArrayList<>();
        boolean finished;

        ScanTask(BleScanCallback callback) {
            this.callback = callback;
            for (DeviceSpec spec : namedDevices()) {
                if (matchesRule(spec)) {
                    pending.add(spec);
                }
            }
        }

        @Override
        public void run() {
            if (finished) {
                return;
            }
            if (pending.isEmpty()) {
                finish();
                return;
            }
            BleDevice device = pending.remove(0).device;
            results.add(device);
            callback.onLeScan(device);
            callback.onScanning(device);
            mainHandler.postDelayed(this, SCAN_STEP_MS);
        }

        void finish() {
            if (finished) {
                return;
            }
            finished = true;
            mainHandler.removeCallbacks(this);
            if (scanTask == this) {
                scanTask = null;
            }
            callback.onScanFinished(new ArrayList<>(results));
        }
    }

    public void scan(final BleScanCallback callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isBluetoothEnabled()) {
                    BleLogger.logWarn("Bluetooth not enabled!");
                    callback.onScanStarted(false);
                    return;
                }
                if (scanTask != null) {
                    scanTask.finish();
                }
                final ScanTask task = new ScanTask(callback);
                scanTask = task;
                callback.onScanStarted(true);
                mainHandler.postDelayed(task, SCAN_STEP_MS);
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        task.finish();
                    }
                }, scanRule.getScanTimeOut());
            }
        });
    }

    public void cancelScan() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (scanTask != null) {
                    scanTask.finish();
                }
            }
        });
    }

    /**
     * Connects to a named device. This host has no platform GATT object, so the gatt passed on
     * (and returned) is null.
     */
    public BluetoothGatt connect(final BleDevice device, final BleGattCallback callback) {
        if (callback == null) {
            return null;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStartConnect();
            }
        });
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceSpec spec = findSpec(device);
                if (!isBluetoothEnabled()) {
                    callback.onConnectFail(new BleException(BleException.ERROR_CODE_OTHER, "Bluetooth not enabled!"));
                    return;
                }
                if (spec == null) {
                    callback.onConnectFail(new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! device not found"));
                    return;
                }
                String mac = spec.device.getMac();
                operations.put(mac, new BleOperation(spec.device, spec.battery, spec.firmware));
                GattConnection connection = new GattConnection(callback, null, connections.size());
                connection.setDevice(spec.device);
                connection.setConnected(true);
                connections.put(mac, connection);
                callback.onConnectSuccess(spec.device, null, BluetoothGatt.GATT_SUCCESS);
            }
        }, CONNECT_DELAY_MS);
        return null;
    }

    private BleOperation operation(BleDevice device) {
        if (device == null || device.getMac() == null) {
            return null;
        }
        BleOperation operation = operations.get(device.getMac().toUpperCase(Locale.US));
        return operation == null || operation.isDestroyed() ? null : operation;
    }

    public boolean isConnected(BleDevice device) {
        return operation(device) != null;
    }

    private static BleException notConnected() {
        return new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!");
    }

    private static BleException noCharacteristic(String service, String characteristic) {
        return new BleException(BleException.ERROR_CODE_GATT,
                "this characteristic not support: " + service + "/" + characteristic);
    }

    public void setMtu(final BleDevice device, final int mtu, final BleMtuCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BleOperation operation = operation(device);
                if (operation == null) {
                    callback.onSetMTUFailure(notConnected());
                } else if (mtu < 23) {
                    callback.onSetMTUFailure(new BleException(BleException.ERROR_CODE_OTHER, "requiredMtu should higher than 23 !"));
                } else {
                    callback.onMtuChanged(operation.requestMtu(mtu));
                }
            }
        });
    }

    public void indicate(final BleDevice device, final String serviceUuid, final String characteristicUuid,
                         final BleIndicateCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BleOperation operation = operation(device);
                if (operation == null) {
                    callback.onIndicateFailure(notConnected());
                } else if (!operation.indicate(serviceUuid, characteristicUuid)) {
                    callback.onIndicateFailure(noCharacteristic(serviceUuid, characteristicUuid));
                } else {
                    callback.onIndicateSuccess();
                }
            }
        });
    }

    public boolean stopIndicate(BleDevice device, String serviceUuid, String characteristicUuid) {
        BleOperation operation = operation(device);
        return operation != null && operation.stopIndicate(serviceUuid, characteristicUuid);
    }

    public void read(final BleDevice device, final String serviceUuid, final String characteristicUuid,
                     final BleReadCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BleOperation operation = operation(device);
                if (operation == null) {
                    callback.onReadFailure(notConnected());
                    return;
                }
                byte[] value = operation.read(serviceUuid, characteristicUuid);
                if (value == null) {
                    callback.onReadFailure(noCharacteristic(serviceUuid, characteristicUuid));
                } else {
                    callback.onReadSuccess(value);
                }
            }
        });
    }

    public void write(BleDevice device, String serviceUuid, String characteristicUuid, byte[] data,
                      BleReadCallback2 callback) {
        write(device, serviceUuid, characteristicUuid, data, true, callback);
    }

    /**
     * With split, data longer than 20 bytes goes out in 20-byte packets, one callback each.
     */
    public void write(final BleDevice device, final String serviceUuid, final String characteristicUuid,
                      final byte[] data, final boolean split, final BleReadCallback2 callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BleOperation operation = operation(device);
                if (operation == null) {
                    callback.onWriteFailure(notConnected());
                    return;
                }
                if (data == null || data.length == 0) {
                    callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "data is Null!"));
                    return;
                }
                if (!split || data.length <= SPLIT_SIZE) {
                    if (operation.write(serviceUuid, characteristicUuid, data)) {
                        callback.onWriteSuccess(1, 1, data);
                    } else {
                        callback.onWriteFailure(noCharacteristic(serviceUuid, characteristicUuid));
                    }
                    return;
                }
                int total = (data.length + SPLIT_SIZE - 1) / SPLIT_SIZE;
                for (int i = 0; i < total; i++) {
                    int start = i * SPLIT_SIZE;
                    byte[] packet = new byte[Math.min(SPLIT_SIZE, data.length - start)];
                    System.arraycopy(data, start, packet, 0, packet.length);
                    if (!operation.write(serviceUuid, characteristicUuid, packet)) {
                        callback.onWriteFailure(noCharacteristic(serviceUuid, characteristicUuid));
                        return;
                    }
                    callback.onWriteSuccess(i + 1, total, packet);
                }
            }
        });
    }

    public void disconnectAllDevice() {
        List<GattConnection> list = new ArrayList<>(connections.values());
        connections.clear();
        for (BleOperation operation : new ArrayList<>(operations.values())) {
            operation.destroy();
        }
        operations.clear();
        for (final GattConnection connection : list) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    connection.setConnected(false);
                    connection.getCallback().onDisConnected(true, connection.getDevice(), null, 0);
                }
            });
        }
    }

    public void disconnectAll() {
        disconnectAllDevice();
    }

    public void destroy() {
        if (scanTask != null) {
            final ScanTask task = scanTask;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    task.finish();
                }
            });
        }
        disconnectAllDevice();
    }
}
