/*
 * Checks whether a connected instrument needs a firmware update and prepares the firmware files on
 * disk. checkUpdate fetches update info over HTTP into an OtaVO, whose address serves both as the
 * download URL and as the key for local paths: the zip goes under otaDir and is extracted into a
 * folder named after the zip. When extracted files exist, the callback fires at once if the
 * connected GATT already exposes the OTA service, otherwise after reading and comparing the
 * device's firmware version. When they don't, the call only downloads or unzips, so any offer
 * waits for a later check.
 */
package com.renvozo.makeupskininstrument.ota;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.text.TextUtils;

import com.renvozo.grace.http.HttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.HttpCallback;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.download.DownloadListener2;
import com.renvozo.makeupcore.download.DownloadManager;
import com.renvozo.makeupcore.download.DownloadTask;
import com.renvozo.makeupcore.util.JsonUtil;
import com.renvozo.makeupcore.util.ZipExtractor;
import com.renvozo.makeupskininstrument.connector.ConnectorHelper;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.BleManager;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.callback.BleReadCallback;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.data.BleDevice;
import com.renvozo.makeupskininstrument.connector.bluetooh_v2.exception.BleException;
import com.renvozo.makeupskininstrument.util.Prefs;
import com.renvozo.makeupskininstrument.util.TimeUtil;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class OtaUpdater {

    /**
     * Static but assigned by the private constructor, so it is set once the singleton is first
     * created.
     */
    private static String otaDir;

    /**
     * The holder class delays creating the instance until getInstance is first called, and class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private final static OtaUpdater INSTANCE = new OtaUpdater();
    }

    public static OtaUpdater getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private OtaUpdater() {
        otaDir = getCacheDir() + File.separator + "ota";
    }


    /**
     * Sends the update-info request asynchronously; the result arrives on the given callback.
     */
    private void requestOtaInfo(HttpCallback callback) {
        HttpRequest request = new HttpRequest();
        request.url("https://api.example/community/detect/ota/file");
        HttpClient.getInstance().executeAsync(request, callback);
    }

    private void checkAndUpgrade(final OtaCallback callback, final BleDevice device, final OtaVO vo) {
        // Extracted files present means the firmware is ready; any non-empty folder counts.
        if (isUnzipped(getUnzipDir(vo.getAddress()))) {
            Debug.debug("OtaFlowDialog", "文件已下载，开始进入升级流程检测 ");
            // A device already in OTA mode skips both the version read and the same-day refusal
            // check.
            if (isInOtaMode()) {
                Debug.debug("OtaFlowDialog", "已经在ota模式 开始ota ");
                if (callback != null) {
                    callback.onUpdateRequired(vo);
                }
            } else {
                Debug.debug("OtaFlowDialog", "读取远程固件版本 ");
                readFirmwareVersion(device, new BleReadCallback() {
                    @Override
                    public void onReadSuccess(byte[] data) {
                        if (isRefuseExpired()) {
                            Debug.debug("OtaFlowDialog", "被用户拒绝 今日不再提示 ");
                            return;
                        }
                        try {
                            String value = new String(data);
                            // Keeps the text after the last 'v': for example, "v1.2.3" gives
                            // "1.2.3", and a string without 'v' is used whole.
                            String[] tmp = value.split("v");
                            value = tmp[tmp.length - 1];
                            int result = VersionUtil.compareVersions(vo.getVersionCode(), value);
                            // Only a positive comparison of the server version against the device
                            // version offers the update; parsing or comparison errors are logged
                            // and dropped.
                            if (result > 0 && callback != null) {
                                callback.onUpdateRequired(vo);
                            }
                        } catch (Exception e) {
                            Debug.warn(e);
                        }
                    }

                    @Override
                    public void onReadFailure(BleException exception) {
                        Debug.debug("OtaFlowDialog", "读取固件版本失败 ");
                    }
                });
            }
        } else {
            // Without extracted files this pass only prepares them, unzipping an existing zip or
            // downloading it first; no callback fires until checkUpdate runs again.
            if (hasDownloadedFile(vo.getAddress())) {
                unzipFirmware(vo.getAddress());
            } else {
                downloadFirmware(vo.getAddress());
            }
        }
    }

    /**
     * Finds the first service with the expected UUID and reports whether it carries the expected
     * characteristic; null services or no match gives false.
     */
    private boolean hasOtaService(BluetoothGatt gatt) {
        List<BluetoothGattService> gattServices = gatt.getServices();
        if (gattServices == null) {
            return false;
        }
        for (int i = 0; i < gattServices.size(); i++) {
            BluetoothGattService gattService = gattServices.get(i);
            String serviceUUID = gattService.getUuid().toString();
            if (serviceUUID.equals("1d14d6ee-fd63-4fa1-bfa4-8f47b42119f0")) {
                return gattService.getCharacteristic(UUID.fromString("984227f3-34fc-4045-a5d0-2c581f81a153")) != null;
            }
        }
        return false;
    }

    private boolean hasDownloadedFile(String address) {
        String savePath = getDownloadPath(address);
        if (TextUtils.isEmpty(savePath)) {
            return false;
        }
        File file = new File(savePath);
        return file.exists() && file.isFile();
    }

    /**
     * True only when the folder lists at least one entry; listFiles returns null for a missing
     * folder, which gives false.
     */
    private boolean isUnzipped(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        File[] files = new File(dir).listFiles();
        return files != null && files.length > 0;
    }

    /**
     * The download is keyed by the URL; only completion triggers unzipping, and cancel, progress
     * and error events are ignored.
     */
    private void downloadFirmware(final String address) {
        String target = getDownloadPath(address);
        if (TextUtils.isEmpty(target)) {
            return;
        }
        DownloadManager.getInstance().download(address, target, new DownloadListener2() {
            @Override
            public void onCancel(DownloadTask downloadTask) {
            }

            @Override
            public void onProgress(DownloadTask downloadTask, double v) {
            }

            @Override
            public void onError(DownloadTask downloadTask) {
            }

            @Override
            public void onComplete(DownloadTask downloadTask) {
                unzipFirmware(address);
            }
        });

    }

    /**
     * Prefers the external cache and falls back to the internal cache when getExternalCacheDir
     * returns null.
     */
    private String getCacheDir() {
        File root = BaseApplication.getBaseApplication().getExternalCacheDir() == null ? BaseApplication.getBaseApplication().getCacheDir() :
                BaseApplication.getBaseApplication().getExternalCacheDir();
        return root.getAbsolutePath();
    }


    /**
     * Creates the target folder first; a failed extraction deletes the folder so isUnzipped will
     * not accept partial output.
     */
    private void unzipFirmware(String url) {
        try {
            String zipFile = getDownloadPath(url);
            String unzipDir = getUnzipDir(url);
            File file = new File(unzipDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            if (!ZipExtractor.unzip(zipFile, unzipDir)) {
                deleteRecursively(file);
            }
        } catch (Exception e) {
            Debug.error(e);
        }
    }

    /**
     * Deletes the children before the folder itself, since File.delete fails on a non-empty
     * directory.
     */
    private void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * The folder is named after the zip, extension included: a URL ending in fw.zip maps to
     * otaDir/unzip/fw.zip.
     */
    private String getUnzipDir(String url) {
        String path = getDownloadPath(url);
        if (path == null) {
            return null;
        }
        return otaDir + File.separator + "unzip" + File.separator + new File(path).getName();
    }

    /**
     * Returns true when a refusal time stored earlier today exists, and false when none was ever
     * stored (the -1 default) or it falls on another day.
     */
    private boolean isRefuseExpired() {
        long lastRefuseTime = Prefs.getLong("last_refuse_time", -1L);
        if (lastRefuseTime < 0) {
            return false;
        }
        return TimeUtil.isToday(lastRefuseTime);
    }

    /**
     * Maps a URL to otaDir plus its last path segment, so a/b/fw.zip becomes otaDir/fw.zip; empty
     * input or input without a separator gives null.
     */
    private String getDownloadPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (!url.contains(File.separator)) {
            return null;
        }
        String[] tmp = url.split(File.separator);
        String fileName = tmp[tmp.length - 1];
        return otaDir + File.separator + fileName;
    }

    /**
     * Joins the extraction folder with the file name from the update info; OtaFlowDialog passes
     * this path to the controller.
     */
    public String getFirmwarePath(OtaVO otaVO) {
        String dir = getUnzipDir(otaVO.getAddress());
        return dir + File.separator + otaVO.getFileName();
    }

    /**
     * Reads one characteristic from the given service on the device; the bytes or the failure
     * arrive on the callback.
     */
    public void readFirmwareVersion(BleDevice bleDevice, BleReadCallback bleReadCallback) {
        BleManager bleManager = BleManager.getInstance();
        bleManager.read(bleDevice, "0000180a-0000-1000-8000-00805f9b34fb", "00002a26-0000-1000-8000-00805f9b34fb", bleReadCallback);
    }

    public void checkUpdate(final OtaCallback callback, final BleDevice device) {
        Debug.debug("OtaFlowDialog", "开始检测升级");
        requestOtaInfo(new HttpCallback() {

            @Override
            public void onResponse(int statusCode, Map<String, List<String>> headers, String content) {
                // The body is parsed whatever the status code, and a null result ends the check;
                // request exceptions are ignored.
                OtaVO vo = JsonUtil.fromJson(content, OtaVO.class);
                if (vo != null) {
                    checkAndUpgrade(callback, device, vo);
                }
            }

            @Override
            public void onException(HttpRequest request, Exception e) {

            }
        });
    }

    /**
     * Stores the current time, which isRefuseExpired later compares against today.
     */
    public void recordRefuse() {
        Prefs.putLong("last_refuse_time", TimeUtil.now());
    }

    public void readBatteryLevel(BleDevice bleDevice, BleReadCallback bleReadCallback) {
        BleManager bleManager = BleManager.getInstance();
        bleManager.read(bleDevice, "0000180f-0000-1000-8000-00805f9b34fb", "00002a19-0000-1000-8000-00805f9b34fb", bleReadCallback);
    }

    /**
     * Looks at the GATT held by ConnectorHelper rather than a passed device; no connection means
     * false.
     */
    public boolean isInOtaMode() {
        if (ConnectorHelper.getInstance().getGatt() != null) {
            return hasOtaService(ConnectorHelper.getInstance().getGatt());
        }
        return false;
    }
}
