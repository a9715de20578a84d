/*
 * Drives a firmware update over Bluetooth LE. startOta checks the file, and a one-byte command
 * 0x00 is then written to the device's command characteristic. If the device is not yet in OTA
 * mode, the link is dropped and re-established so that onConnected can resend the command. Once
 * connected in OTA mode, the controller negotiates the MTU, reads the whole file into memory and
 * writes it to the data characteristic in 4-byte-aligned packets, with each acknowledged write
 * triggering the next. After the last packet it reports the data as sent, writes command 0x03
 * after 2 s and reconnects 6 s later. Stage and failure details live in the shared state,
 * errorText, progress and speedText fields, which are handed to the listener on the main thread.
 */
package com.renvozo.makeupskininstrument.ota;

import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupskininstrument.connector.ConnectorHelper;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.BleManager;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback.BleMtuCallback;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback.BleReadCallback2;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.exception.BleException;
import com.renvozo.makeupskininstrument.util.DelayedExecutor;
import com.renvozo.makeupskininstrument.util.TimeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;

public class OtaFlowController {
    private static final String TAG = "OtaFlowDialog";
    /**
     * The service and characteristics used for writes: one-byte commands go to the command
     * characteristic and firmware packets go to the data characteristic.
     */
    private static final String DEVICE_SERVICE_UUID = "1d14d6ee-fd63-4fa1-bfa4-8f47b42119f0";
    private static final String DEVICE_INCOME_COMMAND_UUID = "f7bf3564-fb6d-4e53-88a4-5e37e0326063";
    private static final String DEVICE_INCOME_DATA_UUID = "984227f3-34fc-4045-a5d0-2c581f81a153";
    /**
     * A numeric code that notifyListener maps to a listener callback: 1 error, 2 data sent, 3
     * reboot, 4 complete, 5 verify, 6 start, 7 progress, 8 unsupported.
     */
    private int state;
    private String errorText;
    private File otaFile;
    private int packetSize;

    /**
     * The MTU to request; once the device agrees, onMtuChanged replaces it with the agreed value,
     * and loadFirmware sizes packets from it.
     */
    private int mtuSize = 247;
    /**
     * Index in firmware of the next packet to send; loadFirmware resets it, and dataWriteListener
     * advances it by packetSize after each acknowledged write.
     */
    private int offset = 0;
    private int progress;
    private long startTime = 0;
    private OtaFlowListener listener;
    private byte[] firmware;
    private String speedText;
    /**
     * Whether OtaUpdater reported OTA mode at the latest connect or beginOta call.
     */
    private boolean otaMode;
    /**
     * Set by beginOta and cleared by a disconnect while in OTA mode; the 0x00 reboot path and the
     * 0x03 handling only proceed while it is set.
     */
    private boolean otaPending;

    private ConnectorHelper.ConnectionListener connectionListener = new ConnectorHelper.ConnectionListener() {
        @Override
        public void onConnected() {
            otaMode = OtaUpdater.getInstance().isInOtaMode();
            sendOtaCommand((byte) 0x00);
        }

        @Override
        public void onDisconnected() {
            // A disconnect counts as a failure only while in OTA mode, and it reports state 1 with
            // the current errorText.
            if (otaMode) {
                otaPending = false;
                otaMode = false;
                state = 1;
                dispatchState();
            }
        }

        @Override
        public void onConnecting() {
        }
    };

    private BleReadCallback2 writeListener = new BleReadCallback2() {
        @Override
        public void onWriteSuccess(int current, int total, byte[] data) {
            // sendOtaCommand writes exactly one byte, so data of any other length is ignored here.
            if (data.length != 1) {
                return;
            }

            if (data[0] == 0x00) {
                Debug.a(TAG, "写 0x00成功  is otaMode" + otaMode);
                // Not yet in OTA mode: drop the link and reconnect after 4 s so onConnected
                // resends 0x00. Already in OTA mode: start the transfer by negotiating the MTU.
                if (!otaMode && otaPending) {
                    rebootDelayed(4000);
                } else if (otaMode && otaPending) {
                    requestMtu();
                }
            } else if (data[0] == 0x03) {
                Debug.a(TAG, "重启成功");
                // This is the success of the 0x03 write sent by reboot; with an update pending,
                // the device is disconnected and reconnected after 6 s.
                if (!otaPending) {
                    return;
                }
                rebootDelayed(6000);
            }
        }

        @Override
        public void onWriteFailure(BleException exception) {
            Debug.a(TAG, exception.getDescription());
            errorText = "Write command failed " + exception.getDescription();
            state = 1;
            dispatchState();
        }
    };

    public OtaFlowController() {
        ConnectorHelper.getInstance().addConnectionListener(connectionListener);
    }

    private void sendOtaCommand(byte command) {
        byte[] buffer = new byte[1];
        buffer[0] = command;
        BleManager.getInstance().write(ConnectorHelper.getInstance().getConnectedDevice(), DEVICE_SERVICE_UUID, DEVICE_INCOME_COMMAND_UUID, buffer, writeListener);
    }

    /**
     * Disconnects every device, calls refreshGatt and schedules startAutoConnect for the same
     * device after delayMills; the reconnect reaches onConnected only while connectionListener is
     * still registered.
     */
    private void rebootDelayed(long delayMills) {
        BleManager.getInstance().disconnectAll();
        ConnectorHelper.getInstance().refreshGatt();
        DelayedExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                ConnectorHelper.getInstance().startAutoConnect(ConnectorHelper.getInstance().getConnectedDevice());
            }
        }, delayMills);
    }

    private void notifyError(String text) {
        if (listener != null) {
            listener.onError(text);
        }
    }

    /**
     * The agreed MTU replaces mtuSize before loadFirmware derives packetSize from it. onStart
     * (state 6) is dispatched before the file is read, so a failed read follows onStart with an
     * error.
     */
    private void requestMtu() {
        BleManager.getInstance().setMtu(ConnectorHelper.getInstance().getConnectedDevice(), mtuSize, new BleMtuCallback() {
            @Override
            public void onMtuChanged(int mtu) {
                state = 6;
                mtuSize = mtu;
                dispatchState();
                loadFirmware();
                if (firmware == null) {
                    errorText = "ota file error";
                    state = 1;
                    dispatchState();
                    return;
                }
                writeNextPacket();
            }

            @Override
            public void onSetMTUFailure(BleException exception) {
                errorText = "Set MTU Failed " + exception.getDescription();
                state = 1;
                dispatchState();
            }
        });
    }

    /**
     * packetSize becomes the largest multiple of 4 that does not exceed the MTU minus the 3-byte
     * ATT write header. For example, 247 gives 244 at once, and 185 steps through 182 and 181 to
     * 180. The file is read whole into a buffer sized by available(); any exception leaves
     * firmware null, which the caller reports as an ota file error.
     */
    private void loadFirmware() {
        offset = 0;
        int i = 0;
        do {
            packetSize = mtuSize - 3 - i;
            i++;
        } while ((packetSize % 4) != 0);

        byte[] firmware = null;
        try (FileInputStream fis = new FileInputStream(otaFile)) {
            int len = fis.available();
            byte[] buffer = new byte[len];
            fis.read(buffer);
            firmware = buffer;
        } catch (Exception e) {
            Debug.b(e);
        }
        this.firmware = firmware;
    }

    /**
     * Outside OTA mode this reports onUnsupported (state 8) but still sets otaPending and sends
     * 0x00, so the write callback takes the reboot-and-reconnect path.
     */
    private void beginOta() {
        otaMode = OtaUpdater.getInstance().isInOtaMode();
        if (!otaMode) {
            state = 8;
            dispatchState();
        }
        otaPending = true;
        sendOtaCommand((byte) 0x00);
    }

    /**
     * Reports onReboot first, then writes command 0x03 after 2 s; writeListener handles the
     * success of that write.
     */
    private void reboot() {
        state = 3;
        dispatchState();
        DelayedExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendOtaCommand((byte) 0x03);
            }
        }, 2000);
    }

    /**
     * Sends one packet starting at offset; dataWriteListener then advances offset and calls back
     * here, so only one packet is in flight at a time. A full packet is taken while offset +
     * packetSize stays within the last index; otherwise the padded tail is sent. For example, 1000
     * bytes with packetSize 244 go out as full packets at 0, 244, 488 and 732, then a 24-byte tail
     * at 976.
     */
    private void writeNextPacket() {
        synchronized (this) {
            byte[] temp;
            if (offset + packetSize > firmware.length - 1) { //最后一包
                temp = buildLastPacket();
            } else {
                temp = new byte[packetSize];
                int i = 0, j = offset;
                while (j < offset + packetSize) {
                    temp[i] = firmware[j];
                    i++;
                    j++;
                }
                // For the first 244-byte packet of a 1000-byte file: 100 * 244 / 999 = 24.
                progress = (int) (100f * (offset + packetSize) / (firmware.length - 1));
            }

            Debug.a(TAG, "writeOtaData + pack " + offset);
            BleManager.getInstance().write(ConnectorHelper.getInstance().getConnectedDevice(), DEVICE_SERVICE_UUID, DEVICE_INCOME_DATA_UUID, temp, false, dataWriteListener);

            // Bytes sent times 8, divided by elapsed milliseconds, gives kbit/s; 48800 bytes in
            // 4000 ms gives 97.60kbit/s. The first packet only records startTime, so progress is
            // first reported with the second packet.
            long timeCost = TimeUtil.currentTimeMillis() - startTime;
            float speed = offset * 8f / timeCost;
            if (offset == 0) {
                startTime = TimeUtil.currentTimeMillis();
            } else {
                speedText = String.format(Locale.CHINA, "%.2fkbit/s", speed);
                state = 7;
                dispatchState();
            }
        }
    }

    private byte[] buildLastPacket() {
        byte[] temp;
        //剩下的字节数比较小了，一包装不下。按照四字节对齐填充，不足的填0xff
        int i = 0;
        // Adds 1 at a time until the count is a multiple of 4: 24 stays 24, 25 becomes 28
        // via 26 and 27, and 22 becomes 24 via 23.
        int stayCount = firmware.length - offset;
        do {
            stayCount += Math.min(i, 1);
            i++;
        } while ((stayCount % 4) != 0);

        // With 22 bytes remaining, temp has 24 entries: indexes 0 to 21 are copied and 22 to 23
        // are set to 0xff.
        temp = new byte[stayCount];
        i = 0;
        int j = offset;
        while (j < offset + stayCount) {
            if (firmware.length - 1 < j) {
                temp[i] = (byte) 0xff;
            } else {
                temp[i] = firmware[j];
            }

            i++;
            j++;
        }
        // For the 24-byte tail at offset 976 of a 1000-byte file: 100 * 1000 / 999 = 100.
        progress = (int) (100f * (offset + stayCount) / (firmware.length - 1));
        return temp;
    }


    private BleReadCallback2 dataWriteListener = new BleReadCallback2() {

        @Override
        public void onWriteSuccess(int current, int total, byte[] bytes) {
            // offset grows by packetSize even after the shorter last packet, so it passes the last
            // index and the transfer ends.
            offset += packetSize;
            if (offset <= firmware.length - 1) {
                writeNextPacket();
            } else {
                finishTransfer();
            }
        }

        @Override
        public void onWriteFailure(BleException exception) {
            errorText = "Write data failed " + exception.getDescription();
            state = 1;
            dispatchState();
            Debug.a(TAG, "onWriteFailure" + exception.getDescription());
        }
    };

    private Runnable stateRunnable = new Runnable() {
        @Override
        public void run() {
            notifyListener();
        }
    };


    /**
     * The listener is only called on the main thread. From any other thread, stateRunnable is
     * posted and reads state, progress and speedText only when it runs, so it reports the values
     * current at that moment.
     */
    private void dispatchState() {
        if (!DelayedExecutor.isMainThread()) {
            DelayedExecutor.runOnMainThread(stateRunnable);
        } else {
            notifyListener();
        }
    }

    private void notifyListener() {
        if (listener == null) {
            return;
        }
        switch (state) {
            case 6:
                listener.onStart();
                break;
            case 7:
                listener.onProgress(progress, speedText);
                break;
            case 5:
                listener.onVerify();
                break;
            case 2:
                listener.onDataSent();
                break;
            case 3:
                listener.onReboot();
                break;
            case 4:
                listener.onComplete();
                break;
            case 1:
                notifyError(errorText);
                break;
            case 8:
                listener.onUnsupported();
                break;
        }
    }

    /**
     * After this, a reconnect no longer resends 0x00, and a disconnect no longer reports an error.
     */
    public void release() {
        ConnectorHelper.getInstance().removeConnectionListener(connectionListener);
    }

    public void setListener(OtaFlowListener listener) {
        this.listener = listener;
    }

    /**
     * A null, empty or nonexistent path fails at once with state 1; otherwise otaFile is set
     * before beginOta runs.
     */
    public void startOta(String filePath) {
        if (TextUtils.isEmpty(filePath) || !(otaFile = new File(filePath)).exists()) {
            errorText = "ota file error";
            state = 1;
            dispatchState();
            return;
        }

        beginOta();
    }

    public void finishTransfer() {
        // Unregistering first stops the disconnect and reconnect after the reboot from re-entering
        // the flow through onConnected or onDisconnected.
        ConnectorHelper.getInstance().removeConnectionListener(connectionListener);
        // Runs on the main thread so onDataSent is reported before onReboot.
        DelayedExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                state = 2;
                dispatchState();
                reboot();
            }
        });
    }
}
