/*
 * Persists push payloads as Gson JSON in the push_table preferences file under two keys. push_bean
 * is written by the notifier only for home-opening pushes with a popup, and PUSH_INFO is written
 * for every notification it builds. Reads treat an empty string as no entry, which is how
 * clearInfo erases both. buildInnerPush turns the push_bean entry into in-app popup data, and
 * handleCachedClick reports the PUSH_INFO entry as a click through the push SDK.
 */
package com.renvozo.makeup.push.outerpush;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvozo.library.util.storage.SharedPreferencesUtils;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.push.innerpush.PushData;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PopInfo;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;

import java.util.ArrayList;
import java.util.Arrays;

public class PushInfoStore {
    private static final String TAG = "b";

    /**
     * Returns null when nothing is stored or after clearInfo blanked the key; otherwise
     * deserializes the whole PushInfo.
     */
    public static PushInfo loadBean() {
        String json = SharedPreferencesUtils.getString(
                "push_table", "push_bean", "");
        if (!TextUtils.isEmpty(json)) {
            return new Gson().fromJson(json, PushInfo.class);
        }
        return null;
    }

    /**
     * A null argument leaves any earlier entry in place rather than clearing it.
     */
    public static void saveBean(PushInfo pushInfo) {
        if (pushInfo != null) {
            SharedPreferencesUtils.putString("push_table",
                    "push_bean", new Gson().toJson(pushInfo));
        }
    }

    /**
     * 如果有缓存的推送，此时需要统计点击事件~
     */
    public static void handleCachedClick(String cid) {
        // Reports nothing unless both the SDK's current channel and a saved PUSH_INFO entry exist;
        // the push_bean entry is not consulted here.
        PushChannel channel = MeituPush.getPushChannel(
                MakeupApplication.getInstance());
        PushInfo pushInfo = PushInfoStore.loadInfo();
        //统计
        if (channel != null && pushInfo != null) {
            MeituPush.requestMsgClick(MakeupApplication.getInstance(), pushInfo, channel);
        }
    }

    public static PushInfo loadInfo() {
        String json = SharedPreferencesUtils.getString("push_table",
                "PUSH_INFO", "");
        if (!TextUtils.isEmpty(json)) {
            return new Gson().fromJson(json, PushInfo.class);
        }
        return null;
    }

    public static void saveInfo(PushInfo pushInfo) {
        if (pushInfo != null) {
            SharedPreferencesUtils.putString("push_table", "PUSH_INFO",
                    new Gson().toJson(pushInfo));
        }
    }

    /**
     * Writes empty strings instead of removing keys; loadBean and loadInfo read those as null.
     */
    public static void clearInfo() {
        SharedPreferencesUtils.putString("push_table", "push_bean", "");
        SharedPreferencesUtils.putString("push_table", "PUSH_INFO", "");
    }

    /**
     * 根据缓存的bean构建PushData
     */
    public static PushData buildInnerPush() {
        PushInfo pushBean = PushInfoStore.loadBean();
        if (pushBean != null) {
            PopInfo popInfo = pushBean.popInfo;
            if (popInfo != null) {
                PushData pushData = new PushData();
                // Buttons are copied into a fresh list only when present, so btnTextList stays at
                // its default for a popup without buttons.
                if (popInfo.buttons != null && popInfo.buttons.length > 0) {
                    pushData.btnTextList = new ArrayList<>(Arrays.asList(popInfo.buttons));
                }
                pushData.content = popInfo.desc;
                pushData.title = popInfo.title;
                pushData.url = pushBean.url;
                pushData.openType = 1;
                return pushData;
            }
        }
        return null;
    }

    /**
     * Unlike clearInfo, wipes every key in the push_table file, not just the two payload entries.
     */
    public static void clearPrefs() {
        SharedPreferencesUtils.clear(MakeupApplication.getInstance(), "push_table");
    }
}
