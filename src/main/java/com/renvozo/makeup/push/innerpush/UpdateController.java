/*
 * Checks a remote endpoint for an app update, turns the JSON reply into both an UpdateInfo and a
 * PushData, and reports the outcome through an UpdateListener. checkUpdate hands fetchUpdate to
 * ThreadUtils.execute. fetchUpdate passes any "sharedata" object to PushManager, stores the
 * offered version in ModularSettings, and compares it with the installed version code. For silent
 * checks it also compares against the highest version already shown, which showUpdateDialog saves
 * in the "push" preferences. The static lastResult is shared by every instance, so onCheckResult
 * fires only when a new result code differs from the last one recorded.
 */
package com.renvozo.makeup.push.innerpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.app.AppForegroundUtils;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.makeup.R;
import com.renvozo.makeupcore.modular.settings.ModularSettings;
import com.renvozo.makeupcore.net.HttpRequestUtil;
import com.renvozo.makeupcore.util.ChannelCheckUtil;
import com.renvozo.makeupcore.util.JsonUtil;
import com.renvozo.makeupcore.util.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用内更新控制器
 */
public class UpdateController {

    // 更新来源
    public enum UpdateSource {
        SETUP, // 安装包
        APPSORE_360 // 360应用市场
    }

    /** 更新结果状态：返回数据不合法 */
    public static int CODE_ILLEGAL_RESPONSE = 103;

    /** 更新结果状态：请求失败 */
    public static int CODE_REQUEST_FAILED = 104;

    /** 更新结果状态：没有升级检查结果 */
    public static int CODE_NO_DATA = 105;

    /** 更新结果状态：检查过程异常 */
    public static int CODE_EXCEPTION = 199;

    /** 最后一次更新检查结果 */
    public static int lastResult;

    /**
     * 解析升级数据
     */
    public static PushData parsePushData(JSONObject jUpdateData) {
        // A null block returns null without logging.
        if (jUpdateData == null) {
            return null;
        }

        PushData data = null;
        try {
            // parseUpdateData returns null when the channel check fails, and an exception is
            // printed and also leaves null, so callers cannot tell the two cases apart.
            data = parseUpdateData(jUpdateData);
            Debug.logDebug("readUpdateData", "updateData data:" + data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * 显示更新对话框
     */
    public static void showUpdateDialog(Context context, PushData data, final boolean silent) {
        if (data == null) {
            Log.e("update", "showUpdateDialog pushData is null");
            return;
        }

        // Saving the offered version makes later silent checks in fetchUpdate skip any version not
        // above it; e.g. after version 120 is shown, a silent offer of 120 does nothing while 121
        // reaches the listener. A non-numeric version is printed, and the dialog still shows.
        if (!TextUtils.isEmpty(data.version)) {
            try {
                saveMaxVersionCode(context, Integer.parseInt(data.version));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        PushManager.showPushDialog(context, data, new PushDialog.PushDialogListener() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onSingleClick() {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /** 待升级的信息 */
    private static UpdateInfo pendingInfo = null;

    /** 升级检测是否为静默检查 */
    private boolean isSilentCheck = false;

    /**
     * 设置待升级的信息
     */
    public static void setPendingInfo(UpdateInfo info) {
        pendingInfo = info;
    }

    /**
     * 类功能说明：升级信息数据对象
     */
    public static class UpdateInfo {
        /** 包版本号 */
        public int version = -1;
        /** 是否强更 */
        public boolean forceUpdate = false;
        public String primaryText = null;
        public String secondaryText = null;
        /** 标题 */
        public String title = null;
        /** 副标题 */
        public String subtitle = null;
        /** 链接 */
        public String url = null;
        /** 内容 */
        public String content = null;
        /** 渠道类型 */
        public int channelType;
        /** 允许打开渠道(允许升级) */
        public String channelOpen;
        /** 禁止打开渠道（禁止升级) */
        public String channelForbidden;

        /**
         * Private, so instances come only from parseUpdateInfo.
         */
        private UpdateInfo() {

        }

        /**
         * A missing "updatedata" object throws and returns null. If "version" or "updatetype" is
         * missing, the exception is printed and the partly filled object is returned, e.g.
         * forceUpdate stays false and the text fields stay null.
         */
        public static UpdateInfo parseUpdateInfo(JSONObject obj) {
            UpdateInfo update = null;
            try {
                JSONObject jData = obj.getJSONObject("updatedata");
                if (jData != null) {
                    update = new UpdateInfo();
                    update.version = jData.getInt("version");
                    // Only an updatetype of exactly 1 marks a forced update; any other value is
                    // optional.
                    update.forceUpdate = jData.getInt("updatetype") == 1;
                    update.title = jData.optString("title");
                    update.subtitle = jData.optString("subtitle");
                    update.content = jData.optString("content");
                    update.url = jData.optString("url");
                    // Optional keys fall back to the org.json defaults: 0 for channeltype and an
                    // empty string for the text fields.
                    update.channelType = (jData.optInt("channeltype"));
                    update.channelOpen = (jData.optString("channelopen"));
                    update.channelForbidden = (jData.optString("channelforbidden"));
                    // Returns null when ChannelCheckUtil rejects the open and forbidden channel
                    // lists, which fetchUpdate treats the same as no update.
                    if (!ChannelCheckUtil.isAllowedForStore(update.channelOpen, update.channelForbidden)) {
                        return null;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return update;
        }
    };

    /**
     * 获取保存的升级包版本号
     */
    public static int getMaxVersionCode(Context context) {
        // Defaults to 0, so before any dialog has been shown, every offered version passes the
        // silent-check comparison.
        SharedPreferences preferences = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        return preferences.getInt("maxversioncode", 0);
    }

    public static boolean saveMaxVersionCode(Context context, int maxVersionCode) {
        SharedPreferences preferences = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        // commit writes synchronously and returns whether the write succeeded; showUpdateDialog
        // ignores that result.
        return preferences.edit().putInt("maxversioncode", maxVersionCode).commit();
    }

    /**
     * Uses only opt getters, so missing keys give 0 or empty strings instead of exceptions. A null
     * argument would throw, which parsePushData guards against first.
     */
    public static PushData parseUpdateData(JSONObject jUpdate) {
        PushData data = new PushData();
        data.id = 0;
        data.updateType = jUpdate.optInt("updatetype");
        data.version = jUpdate.optString("version"); // 升级版本
        data.title = jUpdate.optString("title"); // 标题
        data.subtitle = jUpdate.optString("subtitle"); // 二级标题
        data.content = jUpdate.optString("content");
        data.url = jUpdate.optString("url");
        data.channelOpen = (jUpdate.optString("channelopen"));
        data.channelForbidden = (jUpdate.optString("channelforbidden"));

        // The same channel check as parseUpdateInfo, so both parses of one block agree on whether
        // an update is allowed.
        if (!ChannelCheckUtil.isAllowedForStore(data.channelOpen, data.channelForbidden)) {
            return null;
        }

        // Two button labels from the application resources, cancel first and update now second.
        data.btnTextList = new ArrayList<String>(2);
        data.btnTextList.add(BaseApplication.getApplication().getResources().getString(R.string.cancel));
        data.btnTextList.add(BaseApplication.getApplication().getResources().getString(R.string.update_now));
        data.openType = 4;
        return data;
    }

    /** 升级状态提醒监听器 */
    private UpdateListener listener = null;

    /** 升级检查结果监听器 */
    public interface UpdateListener {
        /**
         * 该方法用于向外部提供更新检查结果
         *
         * @param result 更新检查结果
         */
        void onCheckResult(int result);

        /**
         * 在检测到可选更新时,返回对应的数据实体对象
         */
        void onUpdateFound(PushData data);

        /**
         * 在检测到强制更新时,返回对应的数据实体对象
         */
        void onUpdateForced(PushData data);

        /**
         * 静默检查检测到非强制更新时,返回对应的数据实体对象
         */
        void onUpdateSilent(PushData data);
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * 执行更新检查过程
     */
    public void checkUpdate() {
        // Cleared before each run, so every check started here takes the non-silent branch.
        isSilentCheck = false;
        // fetchUpdate runs inside the Runnable given to ThreadUtils.execute, so listener callbacks
        // come from whichever thread runs it.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                fetchUpdate();
            }
        });
    }

    /**
     * 执行数据检查过程
     */
    public void fetchUpdate() {
        // Starts from the previous result, so a found update leaves the result unchanged and
        // triggers no onCheckResult; only the failure codes below replace it.
        int result = lastResult;
        try {
            String response = null;
            String URL_GET_DATA = "https://api.appdata.example/update/data";
            if (!TextUtils.isEmpty(URL_GET_DATA)) {
                HashMap<String, String> params = PushManager.buildRequestParams();
                // 更新推送
                HttpResponse httpResponse = HttpRequestUtil.getInstance().sendRequest(URL_GET_DATA, params, null, null);
                // A null HttpResponse leaves response null, and the empty check below turns that
                // into CODE_NO_DATA.
                if (httpResponse != null) {
                    response = httpResponse.getResponseString();
                }
            }
            // 当有响应数据时，进行数据解析
            if (TextUtils.isEmpty(response)) {
                result = CODE_NO_DATA;
                // 没有数据则设置CODE_NO_DATA
                ModularSettings.saveUpdateVersionCode(-1);
            } else {// 验证是否为正确的升级交互数据
                // Text that passes isJson but still fails JSONObject parsing throws, and ends as
                // CODE_EXCEPTION rather than CODE_ILLEGAL_RESPONSE.
                if (JsonUtil.isJson(response)) {
                    JSONObject jObj = new JSONObject(response);
                    // Share data has its own try block, so a failure there is logged without
                    // stopping the update check.
                    try {
                        JSONObject jShareData = jObj.optJSONObject("sharedata");
                        PushManager.notifyShareData(jShareData);
                    } catch (Exception e1) {
                        Debug.logThrowable(e1);
                    }

                    // The same "updatedata" block is parsed twice: UpdateInfo supplies
                    // forceUpdate, and PushData is what listeners receive. Both must be non-null
                    // to go on.
                    UpdateInfo update = UpdateInfo.parseUpdateInfo(jObj);
                    JSONObject jUpdate = jObj.optJSONObject("updatedata");
                    PushData updata = parsePushData(jUpdate);
                    // 更新信息不为空
                    if (updata != null && update != null) {
                        // The version is stored even when it is not newer than the installed
                        // build. A non-numeric string throws here before anything is saved.
                        int updateVersion = Integer.parseInt(updata.version);
                        ModularSettings.saveUpdateVersionCode(updateVersion);
                        // Example: with 1200 installed, an offer of 1205 reaches a listener, while
                        // an offer of 1200 or lower sets CODE_NO_DATA.
                        if (updateVersion > AppForegroundUtils.getAppVersionCode()) {
                            // 非静默检查
                            if (!isSilentCheck) {
                                if (listener != null) {
                                    listener.onUpdateFound(updata);
                                }
                            } else {
                                // 当版本大于保存的版本号时
                                int maxVersion = getMaxVersionCode(BaseApplication.getApplication());
                                // On the silent path, only versions above the highest one already
                                // shown are reported; e.g. with 1205 saved, an offer of 1205
                                // reports nothing and leaves the result unchanged.
                                if (updateVersion > maxVersion) {
                                    // 当该包为强更时
                                    if (update.forceUpdate) {
                                        // 设置待升级的信息
                                        setPendingInfo(update);
                                        if (listener != null) {
                                            listener.onUpdateForced(updata);
                                        }
                                    } else if (listener != null) {
                                        listener.onUpdateSilent(updata);
                                    }
                                }
                            }
                        } else {
                            result = CODE_NO_DATA;
                        }
                    } else {
                        result = CODE_NO_DATA;
                        // Clears the stored version, as in the empty-reply case.
                        ModularSettings.saveUpdateVersionCode(-1);
                    }
                } else {
                    result = CODE_ILLEGAL_RESPONSE;
                }
            }
        } catch (Exception e) {
            Debug.logThrowable(e);
            result = CODE_EXCEPTION;
        }
        // 当更新检查结果有变化时，通知外部更新结果
        if (result != lastResult) {
            lastResult = result;
            if (listener != null && !isSilentCheck) {
                listener.onCheckResult(result);
            }
        }
    }
}
