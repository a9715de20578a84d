/*
 * Keeps the received id and the last upload time in one preferences file and uploads them off the
 * calling thread. uploadGuidInBackground builds a JSON payload from the stored id plus device and
 * account identifiers. It Base64-encodes the payload and hands it to GuidSyncClient. Only a
 * successful response records the upload time, and nothing is sent when no id is stored.
 */
package com.renvozo.makeup.ginsight;

import com.renvozo.advertising.AdvertisingIdProvider;
import com.renvozo.countrylocation.util.LocationUtil;
import com.renvozo.library.util.device.PhoneInfo;
import com.renvozo.library.util.storage.SharedPreferencesUtils;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeupcore.modular.router.UserCenterModuleRouter;
import com.renvozo.makeupcore.net.ResponseCallback;
import com.renvozo.makeupcore.util.ThreadUtils;
import com.renvozo.makeupcore.util.MakeupDeviceUtils;
import com.renvozo.secret.Base64Utils;

import org.json.JSONObject;

public class GInsightHelper {
    public static long getLastUploadTime() {
        // Returns 0 when no upload has ever succeeded.
        return SharedPreferencesUtils.getLong("GInsightSP", "LAST_UPLOAD_TIME", 0L);
    }

    public static void saveGuid(String guid) {
        SharedPreferencesUtils.putString("GInsightSP", "GInsight_Giuid", guid);
    }

    private static String encodeBase64(String source) {
        // Returns null if the UTF-8 conversion or the encoding throws.
        String result = null;
        try {
            result = Base64Utils.encode(source.getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void uploadGuidInBackground() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                String data = buildEncodedPayload();
                // An empty result means buildEncodedPayload found no stored id.
                if (!data.isEmpty()) {
                    GuidSyncClient client = new GuidSyncClient();
                    client.uploadGuid(data, new ResponseCallback() {
                        @Override
                        public void onSuccess(String responseString) {
                            // The time is saved in milliseconds, and only on success; a failure
                            // keeps the previous value and does nothing more.
                            saveLastUploadTime(System.currentTimeMillis());
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                }
            }
        });
    }

    private static void saveLastUploadTime(long time) {
        SharedPreferencesUtils.putLong("GInsightSP", "LAST_UPLOAD_TIME", time);
    }

    private static String getGuid() {
        return SharedPreferencesUtils.getString("GInsightSP", "GInsight_Giuid", "");
    }

    private static String buildEncodedPayload() {
        JSONObject payload = new JSONObject();

        try {
            String guid = getGuid();
            // Returns before any device identifiers are read.
            if (guid.isEmpty()) {
                return "";
            }

            String mac = MakeupDeviceUtils.getWlanMacAddress();
            String imei = PhoneInfo.getImei();
            String androidId = PhoneInfo.getAndroidId();
            String iccid = LocationUtil.getIccid(MakeupApplication.getInstance());
            String adId = AdvertisingIdProvider.getAdvertisingId();
            String meituUid = UserCenterModuleRouter.getAccountUid();

            payload.put("guid", guid);
            // app_id is fixed at 1, and idfa, idfv and gid are always sent blank.
            payload.put("app_id", 1);
            payload.put("idfa", "");
            payload.put("idfv", "");
            // Null identifiers become "", so every key is present in the payload.
            payload.put("mac_addr", mac == null ? "" : mac);
            payload.put("imei", imei == null ? "" : imei);
            payload.put("android_id", androidId == null ? "" : androidId);
            payload.put("iccid", iccid == null ? "" : iccid);
            payload.put("advertising_id", adId == null ? "" : adId);
            payload.put("gid", "");
            payload.put("meitu_account_id", meituUid == null ? "" : meituUid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encodeBase64(payload.toString());
    }
}
