/*
 * Keeps one Bluetooth LE instrument connection and turns its indications into
 * InstrumentUploadParam results for upload listeners. Control runs from connect success to an MTU
 * request, then to indication setup. Each characteristic change starts a new result and fills the
 * config fields, either from Prefs or from a device write/read chain. It then reads temperature,
 * humidity and PS data in turn and calls notifyUploaded, and any failed step calls notifyError
 * instead. The last connected device is saved in Prefs as a Base64 parcel and reloaded when the
 * singleton is built.
 */
package com.renvozo.makeupskininstrument.connector;

import android.bluetooth.BluetoothGatt;
import android.os.Parcel;
import android.util.Base64;
import android.util.Log;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.aspect.AspectManager;
import com.renvozo.makeupskininstrument.util.ParcelCodec;
import com.renvozo.makeupskininstrument.util.DelayedExecutor;
import com.renvozo.makeupskininstrument.util.Prefs;
import com.renvozo.makeupcore.util.ThreadUtils;
import com.renvozo.makeupskininstrument.bean.InstrumentUploadParam;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.BleManager;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback.BleGattCallback;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback.BleIndicateCallback;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback.BleMtuCallback;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback.BleReadCallback;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback.BleScanCallback;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback.BleReadCallback2;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.config.BleOperateConfig;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.utils.BleDataUtils;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.data.BleDevice;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.exception.BleException;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ConnectorHelper {

    /**
     * Describes the Method.invoke call in refreshGatt; it is set in the static initializer, so
     * class initialization fills it before any instance can call refreshGatt.
     */
    private static JoinPoint.StaticPart invokeStaticPart;

    static {
        initJoinPoints();
    }

    /**
     * The add methods reject duplicate listeners (by equals) and notifications iterate them by
     * index in the order they were added.
     */
    private List<UploadListener> uploadListeners = new ArrayList<>();
    private List<ConnectionListener> connectionListeners = new ArrayList<>();
    private List<DeviceFoundListener> deviceListeners = new ArrayList<>();
    /**
     * Devices seen in the current scan, compared by MAC; cleared when a scan starts and in
     * release.
     */
    private List<BleDevice> foundDevices = new ArrayList<>();
    /**
     * Last saved or connected device; null until loadSavedDevice finds stored data or a connection
     * succeeds. Every GATT read, write and indicate call targets it.
     */
    private BleDevice device;
    private BluetoothGatt gatt;
    /**
     * Config values filled by the device read chain and written to Prefs together by saveConfig.
     */
    private String configIndex0B;
    private String configIndex0C;
    private String configIndex0E;

    private boolean indicateReady;
    /**
     * Replaced on every characteristic change; later read callbacks write into whichever object
     * this field holds when they complete.
     */
    private InstrumentUploadParam uploadParam;

    private String autoConnectMac;
    private boolean autoConnecting;
    /**
     * Decides whether a newly found device is connected to at once or only reported to device
     * listeners.
     */
    private boolean autoConnectMode;

    private BleGattCallback gattCallback = new BleGattCallback() {
        @Override
        public void onStartConnect() {
            notifyConnecting();
        }

        @Override
        public void onConnectFail(BleException exception) {
            notifyDisconnected();
            autoConnecting = false;
        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
            notifyDisconnected();
            // Stops indications on the current device after every disconnect.
            requestReconnect();
        }

        @Override
        public void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status) {
            notifyConnected();
            // Persists only when nothing is held yet or the MAC differs (case-insensitively), so
            // reconnecting to the same device does not rewrite Prefs.
            if (ConnectorHelper.this.device == null || !ConnectorHelper.this.device.getMac().equalsIgnoreCase(device.getMac())) {
                saveDevice(device);
            }
            ConnectorHelper.this.device = device;
            ConnectorHelper.this.gatt = gatt;
            // MTU 100 starts the chain; indications start only from the MTU-changed callback, so
            // an MTU failure leaves the link up with no indications.
            requestMtu(device, 100);
        }
    };

    private void notifyConnecting() {
        for (int i = 0; i < connectionListeners.size(); i++) {
            connectionListeners.get(i).onConnecting();
        }
    }

    private void notifyConnected() {
        for (int i = 0; i < connectionListeners.size(); i++) {
            connectionListeners.get(i).onConnected();
        }
    }

    private void notifyDisconnected() {
        for (int i = 0; i < connectionListeners.size(); i++) {
            connectionListeners.get(i).onDisconnected();
        }
    }

    /**
     * Decodes the Base64 string from Prefs to bytes, unmarshalls them into a Parcel and rebuilds
     * the BleDevice through its CREATOR, also storing it in the device field. Returns null when
     * the key is absent.
     */
    private BleDevice loadSavedDevice() {
        String info = Prefs.getString("ble_deviceInfo", null);
        if (info == null) return null;
        byte[] bytes = Base64.decode(info, Base64.DEFAULT);
        Parcel parcel = ParcelCodec.unmarshall(bytes);
        device = BleDevice.CREATOR.createFromParcel(parcel);
        return device;
    }

    /**
     * Prepares the static join point for the woven reflective call in {@link #refreshGatt()}.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ConnectorHelper.java", ConnectorHelper.class);
        invokeStaticPart = factory.makeSJP("method-call",
                factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1",
                        "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                        "java.lang.Object"), 643);
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, under the JVM's
     * class-initialization locking.
     */
    private static class InstanceHolder {
        private static final ConnectorHelper INSTANCE = new ConnectorHelper();
    }

    private ConnectorHelper() {
        // Loads the saved device before BLE setup so autoConnect can connect straight to it.
        loadSavedDevice();
        initBle();
    }

    public static ConnectorHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Performs the plain reflective call reached through ConnectorInvokeClosure; only method,
     * target and args affect the result.
     */
    static final Object invokeReflect(ConnectorHelper helper, Method method, Object target, Object[] args, JoinPoint joinPoint)
            throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }

    public void addConnectionListener(ConnectionListener listener) {
        if (connectionListeners.contains(listener)) return;
        connectionListeners.add(listener);
    }

    public void addUploadListener(UploadListener listener) {
        if (uploadListeners.contains(listener)) return;
        uploadListeners.add(listener);
    }

    public void addDeviceListener(DeviceFoundListener listener) {
        if (deviceListeners.contains(listener)) return;
        deviceListeners.add(listener);
    }


    /**
     * Returns false for null, otherwise whether BleManager reports the device connected; it starts
     * no connection itself.
     */
    public boolean connectDevice(BleDevice device) {
        if (device == null) return false;
        return BleManager.getInstance().isConnected(device);
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public void removeConnectionListener(ConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public void removeUploadListener(UploadListener listener) {
        uploadListeners.remove(listener);
    }

    public void removeDeviceListener(DeviceFoundListener listener) {
        deviceListeners.remove(listener);
    }

    private void notifyUploaded(InstrumentUploadParam uploadParam) {
        for (int i = 0; i < uploadListeners.size(); i++) {
            uploadListeners.get(i).onUploaded(uploadParam);
        }
    }

    /**
     * After a 1500 delay via DelayedExecutor, records the MAC, marks an auto connect in progress
     * and connects with gattCallback. The returned gatt is stored, and onConnectSuccess sets it
     * again.
     */
    public void startAutoConnect(BleDevice device) {
        Debug.d("", "startAutoConnect");
        DelayedExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                autoConnectMac = device.getMac();
                autoConnecting = true;
                gatt = BleManager.getInstance().connect(device, gattCallback);
            }
        }, 1500L);
    }

    public BleDevice getConnectedDevice() {
        return device;
    }

    public boolean isBleEnabled() {
        return BleManager.getInstance().isBluetoothEnabled();
    }

    /**
     * With a saved or connected device it connects directly; otherwise it scans in auto-connect
     * mode, so the first new device found gets connected.
     */
    public void autoConnect() {
        BleDevice device = this.device;
        if (device == null) {
            enableAutoConnect();
        } else {
            startAutoConnect(device);
        }
    }

    public void stopScan() {
        BleManager.getInstance().cancelScan();
    }

    /**
     * Stops scanning and indications, then clears listeners before disconnecting and destroying
     * the manager, so teardown callbacks reach no listener. refreshGatt then closes the cached
     * gatt.
     */
    public void release() {
        stopScan();
        requestReconnect();
        uploadListeners.clear();
        connectionListeners.clear();
        deviceListeners.clear();
        foundDevices.clear();
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
        refreshGatt();
    }

    /**
     * Returns false when no gatt is cached, when getMethod throws because "refresh" is missing, or
     * on any other exception. Otherwise it returns the Boolean produced by the around advice.
     */
    public boolean refreshGatt() {
        BluetoothGatt gatt = this.gatt;
        if (gatt == null) {
            return false;
        } else {
            try {
                gatt.disconnect();
                this.gatt.close();
                Method localMethod = this.gatt.getClass().getMethod("refresh");
                if (localMethod != null) {
                    // the reflective call is routed through the woven aspect
                    BluetoothGatt target = this.gatt;
                    Object[] args = new Object[0];
                    // The closure state order (helper, method, target, args, joinPoint) must match
                    // the casts in ConnectorInvokeClosure.run.
                    JoinPoint joinPoint = Factory.makeJP(invokeStaticPart, this, localMethod, target, args);
                    AspectManager aspect = AspectManager.aspectOf();
                    Object[] closureState = {this, localMethod, target, args, joinPoint};
                    // A null or non-Boolean result throws on the cast or unboxing, is caught below
                    // and yields false.
                    boolean bool = (Boolean) aspect.aroundInvoke(new ConnectorInvokeClosure(closureState)
                            .linkClosureAndJoinPoint(4112));
                    Log.d("refreshDevice", "bool: " + bool);
                    return bool;
                }
            } catch (Exception e) {
                Debug.e("ConnectorHelper", "refreshServices() An exception occured while refreshing device");
            }
            return false;
        }
    }

    public interface UploadListener {
        void onUploaded(InstrumentUploadParam param);

        void onError();
    }

    public interface ConnectionListener {
        void onConnected();

        void onDisconnected();

        void onConnecting();
    }

    public interface DeviceFoundListener {
        void onDeviceFound(BleDevice device);
    }

    private void requestMtu(BleDevice device, int mtu) {
        Debug.d("", "");
        BleManager.getInstance().setMtu(device, mtu, new BleMtuCallback() {
            @Override
            public void onMtuChanged(int mtu) {
                startIndicate();
            }

            @Override
            public void onSetMTUFailure(BleException exception) {
                // Only logged; nothing retries the MTU or starts indications after this.
                Debug.d("", "onSetMTUFailure" + exception.getDescription());
            }
        });
    }

    private void indicateCharacteristic(BleDevice device, String serviceUUID, String characteristicUUID) {
        BleManager.getInstance().indicate(device, serviceUUID, characteristicUUID, indicateCallback);
    }

    private BleIndicateCallback indicateCallback = new BleIndicateCallback() {
        @Override
        public void onIndicateSuccess() {
            indicateReady = true;
        }

        @Override
        public void onCharacteristicChanged(byte[] data) {
            Debug.d("", "onCharacteristicChanged");
            // Each indication starts a fresh result holding the received bytes as a string, then
            // fetches the config.
            uploadParam = new InstrumentUploadParam();
            uploadParam.setNOTIFY_FROM_SERVER(BleDataUtils.bytesToString(data));
            readConfig();
        }

        @Override
        public void onIndicateFailure(BleException exception) {
            Debug.d("", "onIndicateFailure");
        }
    };

    /**
     * Copies the three config strings into the current result, then begins the temperature,
     * humidity and PS data reads.
     */
    private void applyConfig(String configIndex0B, String configIndex0C, String configIndex0E) {
        uploadParam.setCONFIG_INDEX_0B(configIndex0B);
        uploadParam.setCONFIG_INDEX_0C(configIndex0C);
        uploadParam.setCONFIG_INDEX_0E(configIndex0E);
        readTemperature();
    }


    private BleScanCallback scanCallback = new BleScanCallback() {

        @Override
        public void onScanStarted(boolean success) {
            // Clearing here scopes MAC deduplication to a single scan.
            foundDevices.clear();
        }

        @Override
        public void onScanning(BleDevice device) {
            onDeviceFound(device);
        }

        @Override
        public void onLeScan(BleDevice device) {
            super.onLeScan(device);
        }

        @Override
        public void onScanFinished(List<BleDevice> results) {
        }
    };

    private void onDeviceFound(BleDevice device) {
        // Skips null devices, devices without a MAC, and MACs already seen this scan (exact,
        // case-sensitive match).
        if (device == null || device.getMac() == null || containsDevice(device)) return;

        foundDevices.add(device);
        // In auto-connect mode the first new device stops the scan and is connected; otherwise
        // listeners are told. The mode flag is not cleared here.
        if (autoConnectMode) {
            stopScan();
            startAutoConnect(device);
        } else {
            notifyDeviceFound(device);
        }

    }

    private boolean containsDevice(BleDevice device) {
        for (int i = 0; i < foundDevices.size(); i++) {
            if (device.getMac().equals(foundDevices.get(i).getMac())) {
                return true;
            }
        }
        return false;
    }

    private void notifyDeviceFound(BleDevice device) {
        for (int i = 0; i < deviceListeners.size(); i++) {
            deviceListeners.get(i).onDeviceFound(device);
        }
    }

    /**
     * Inverse of loadSavedDevice: parcel bytes are Base64 encoded and stored under
     * "ble_deviceInfo".
     */
    private void saveDevice(BleDevice device) {
        this.device = device;
        Prefs.putString("ble_deviceInfo", Base64.encodeToString(ParcelCodec.marshall(this.device), Base64.DEFAULT));
    }

    private void initBle() {
        BleManager.getInstance().init(BaseApplication.getApplication());
        // Logging off, reconnect count 7, operation timeout 15000, passed to BleManager as they
        // stand.
        BleManager.getInstance().enableLog(false).setReConnectCount(7).setOperateTimeout(15000);
        UUID[] uuids = new UUID[1];
        BleOperateConfig bleOperateConfig = new BleOperateConfig.BleOperateConfigBuilder()
                .setServiceUuids(uuids)
                .setScanTimeOut(200000L)
                .build();
        BleManager.getInstance().initScanRule(bleOperateConfig);
    }

    private void startIndicate() {
        Debug.d("", "startIndicate");
        indicateCharacteristic(device, "", "");
    }

    private void requestReconnect() {
        BleManager.getInstance().stopIndicate(device, "", "");
    }


    /**
     * The cached config is used only when all three keys exist; if any is missing, the whole
     * device chain runs, and it saves all three again.
     */
    private void readConfig() {
        String config0B = Prefs.getString("CONFIG_INDEX_0B", null);
        String config0C = Prefs.getString("CONFIG_INDEX_0C", null);
        String config0E = Prefs.getString("CONFIG_INDEX_0E", null);
        if (config0B != null && config0C != null && config0E != null) {
            applyConfig(config0B, config0C, config0E);
        } else {
            startConfigRead();
        }
    }

    /**
     * First of three chained reads: temperature, then humidity, then PS data, then notifyUploaded.
     * Any failure calls notifyError and ends the chain.
     */
    private void readTemperature() {
        BleManager.getInstance().read(device, "", "", new BleReadCallback() {
            @Override
            public void onReadFailure(BleException exception) {
                notifyError();
            }

            @Override
            public void onReadSuccess(byte[] bytes) {
                uploadParam.setTEMPERATURE(BleDataUtils.bytesToString(bytes));
                readHumidity();
            }
        });

    }

    private void readHumidity() {
        BleManager.getInstance().read(device, "", "", new BleReadCallback() {
            @Override
            public void onReadFailure(BleException exception) {
                notifyError();
            }

            @Override
            public void onReadSuccess(byte[] bytes) {
                uploadParam.setHUMIDITY(BleDataUtils.bytesToString(bytes));
                readPsData();
            }
        });
    }

    /**
     * Final read; only its success delivers the completed result to upload listeners.
     */
    private void readPsData() {
        BleManager.getInstance().read(device, "", "", new BleReadCallback() {
            @Override
            public void onReadFailure(BleException exception) {
                notifyError();
            }

            @Override
            public void onReadSuccess(byte[] bytes) {
                uploadParam.setPS_DATA(BleDataUtils.bytesToString(bytes));
                notifyUploaded(uploadParam);
            }
        });
    }

    /**
     * Chain order: 0B, then 0C, then writeConfigAndRead, then 0E, then saveConfig and applyConfig.
     * Each step starts only from the previous step's success callback.
     */
    private void startConfigRead() {
        readConfigIndex0B();
    }

    /**
     * Each index is fetched by writing first and reading only after the write succeeds.
     */
    private void readConfigIndex0B() {
        BleManager.getInstance().write(device, "", "", BleDataUtils.stringToBytes(""), new BleReadCallback2() {

            @Override
            public void onWriteSuccess(int current, int total, byte[] bytes) {
                BleManager.getInstance().read(device, "", "", new BleReadCallback() {
                    @Override
                    public void onReadFailure(BleException exception) {
                        notifyError();
                    }

                    @Override
                    public void onReadSuccess(byte[] bytes) {
                        configIndex0B = BleDataUtils.bytesToString(bytes);
                        readConfigIndex0C();
                    }
                });
            }

            @Override
            public void onWriteFailure(BleException exception) {
                notifyError();
            }
        });
    }

    private void readConfigIndex0C() {
        BleManager.getInstance().write(device, "", "", BleDataUtils.stringToBytes(""), new BleReadCallback2() {

            @Override
            public void onWriteSuccess(int current, int total, byte[] bytes) {
                BleManager.getInstance().read(device, "", "", new BleReadCallback() {
                    @Override
                    public void onReadFailure(BleException exception) {
                        notifyError();
                    }

                    @Override
                    public void onReadSuccess(byte[] bytes) {
                        configIndex0C = BleDataUtils.bytesToString(bytes);
                        writeConfigAndRead();
                    }
                });
            }

            @Override
            public void onWriteFailure(BleException exception) {
                notifyError();
            }
        });
    }

    private void saveConfig() {
        // Values are saved only after all three reads succeed, since this runs from the 0E read's
        // success.
        Prefs.putString("CONFIG_INDEX_0B", configIndex0B);
        Prefs.putString("CONFIG_INDEX_0C", configIndex0C);
        Prefs.putString("CONFIG_INDEX_0E", configIndex0E);
    }

    private void readConfigIndex0E() {
        BleManager.getInstance().read(device, "", "", new BleReadCallback() {
            @Override
            public void onReadFailure(BleException exception) {
                notifyError();
            }

            @Override
            public void onReadSuccess(byte[] bytes) {
                configIndex0E = BleDataUtils.bytesToString(bytes);
                saveConfig();
                applyConfig(configIndex0B, configIndex0C, configIndex0E);
            }
        });
    }

    /**
     * Two writes in sequence, the second sending "10"; the 0E read starts only after both succeed.
     */
    private void writeConfigAndRead() {
        BleManager.getInstance().write(device, "", "", BleDataUtils.stringToBytes(""), new BleReadCallback2() {

            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                BleManager.getInstance().write(device, "", "", BleDataUtils.stringToBytes("10"), new BleReadCallback2() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justRead) {
                        readConfigIndex0E();
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        notifyError();
                    }
                });
            }

            @Override
            public void onWriteFailure(BleException exception) {
                notifyError();
            }
        });
    }

    private void enableAutoConnect() {
        // The mode is set before the scan is queued on ThreadUtils, so the first device found is
        // connected.
        autoConnectMode = true;
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                registerScanCallback();
            }
        });
    }

    private void disableAutoConnect() {
        // Also starts a scan, but with the mode off, so found devices go to device listeners
        // instead of being connected.
        autoConnectMode = false;
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                registerScanCallback();
            }
        });
    }

    private void registerScanCallback() {
        BleManager.getInstance().scan(scanCallback);
    }

    /**
     * Used by every failed step of the config and data chains.
     */
    private void notifyError() {
        for (int i = 0; i < uploadListeners.size(); i++) {
            uploadListeners.get(i).onError();
        }
    }

    /**
     * After timeout, switches to listener mode and starts a new scan through disableAutoConnect.
     */
    public void disableAutoConnectDelayed(long timeout) {
        DelayedExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                disableAutoConnect();
            }
        }, timeout);
    }
}
