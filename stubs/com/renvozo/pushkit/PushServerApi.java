// Stand-in for the maker's push SDK: its calls to the push server (parse, wake reports).
package com.renvozo.pushkit;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.pushkit.sdk.info.PopInfo;
import com.renvozo.pushkit.sdk.info.PushInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class PushServerApi {

    /**
     * The app version sent with every request: the stored one, else the package's version name.
     */
    public static String getOsVersion(Context context, String appId) {
        String stored = SpUtils.getString(context, "InnerConfig", "key_version", "");
        return TextUtils.isEmpty(stored) ? PushUtil.getVersionName(context) : stored;
    }

    /**
     * Reads a push payload (JSON) into a PushInfo; null for an empty or broken payload.
     */
    public static PushInfo parsePushInfo(String payload) {
        if (TextUtils.isEmpty(payload)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(payload);
            PushInfo info = new PushInfo();
            info.payload = payload;
            info.id = json.optString("id", null);
            info.title = json.optString("title", null);
            info.desc = json.optString("desc", null);
            info.uri = json.optString("uri", null);
            info.url = json.optString("url", null);
            info.scheme = json.optString("scheme", null);
            info.pkg = json.optString("pkg", null);
            info.bigPicture = json.optString("bigPicture", null);
            info.attachment = json.optString("attachment", null);
            info.sdk_uri = json.optString("sdk_uri", null);
            info.extra = json.optString("extra", null);
            info.sound = json.optString("sound", null);
            info.taskType = json.optString("taskType", null);
            info.expire = json.optLong("expire", 0L);
            JSONObject pop = json.optJSONObject("popInfo");
            if (pop != null) {
                PopInfo popInfo = new PopInfo();
                popInfo.title = pop.optString("title", null);
                popInfo.desc = pop.optString("desc", null);
                JSONArray buttons = pop.optJSONArray("buttons");
                if (buttons != null) {
                    popInfo.buttons = new String[buttons.length()];
                    for (int i = 0; i < buttons.length(); i++) {
                        popInfo.buttons[i] = buttons.optString(i);
                    }
                }
                info.popInfo = popInfo;
            }
            return info;
        } catch (Exception e) {
            PushUtil.getLogger().e("parsePushInfo failed " + e.getMessage());
            return null;
        }
    }

    public static void reportWake(List<String> tried, List<String> succeeded) {
        FormBody body = new FormBody.Builder()
                .add("tried", TextUtils.join(",", tried))
                .add("succeeded", TextUtils.join(",", succeeded))
                .build();
        post("push/wake_report.json", body);
    }

    public static void reportBeenWake(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        post("push/been_wake.json", new FormBody.Builder().add("pkg", pkg).build());
    }

    public static void reportClick(PushInfo info, int channelId) {
        if (info == null || TextUtils.isEmpty(info.id)) {
            return;
        }
        post("push/click.json", new FormBody.Builder()
                .add("id", info.id)
                .add("channel", Integer.toString(channelId))
                .build());
    }

    private static void post(final String path, FormBody body) {
        Request request = PushHeaders.createHeaders()
                .url(PushConfig.getInstance().getHost() + path)
                .post(body)
                .build();
        PushUtil.getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PushUtil.getLogger().e(path + " failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
