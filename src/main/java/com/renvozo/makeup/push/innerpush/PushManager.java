/*
 * Fetches one remote JSON configuration and turns it into a push prompt, an update prompt,
 * operation popups and a set of stored feature switches. startPush checks a stored last-push
 * timestamp, then on a worker thread calls getFirstAvailablePush, which goes through loadPushList
 * to requestPushData. That request also fills the static updateData and popupArray fields and
 * writes switch, audit and segment settings, so handlePopupData and the update branch rely on it
 * running first. Results go to one static PushListener. recordThisPush saves pushed IDs as
 * bracketed tokens that hasPushed later skips, and reset clears the shared static state once a
 * dialog is shown.
 */
package com.renvozo.makeup.push.innerpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvozo.grace.http.HttpResponse;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.app.AppForegroundUtils;
import com.renvozo.makeup.home.display.HomeSwitch;
import com.renvozo.makeup.home.util.HomeUtils;
import com.renvozo.makeup.modular.AppModule;
import com.renvozo.makeup.preference.MakeupDataPrefs;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.modular.settings.ModularSettings;
import com.renvozo.makeupcore.net.HttpRequestUtil;
import com.renvozo.makeupcore.util.ChannelCheckUtil;
import com.renvozo.makeupcore.util.ContentFilterUtil;
import com.renvozo.makeupcore.util.LanguageUtils;
import com.renvozo.makeupcore.util.ThreadUtils;
import com.renvozo.makeupcore.util.VersionUtil;
import com.renvozo.makeupoperation.OperateData;
import com.renvozo.makeupoperation.OperateDataManager;
import com.renvozo.makeupoperation.PopupPrefs;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so there is one listener and one set of current results per process; the
 * worker thread started by startPush writes them and callers read them through the getters.
 */
public class PushManager {

    private static String logTag = "a";
    private static String prefsName = "push"; // 保存相关参数的文件名
    /**
     * Holds epoch milliseconds taken from System.currentTimeMillis, and reads as 0 until first
     * written.
     */
    private static String lastPushTimeKey = "push_last_time_key"; // 最后一次推送时间点
    /**
     * Holds concatenated tokens such as "[12][34]"; the brackets keep id 1 from matching inside
     * "[12]".
     */
    private static String pushedDataIdKey = "pushed_dataid_key"; // 已经推送过的PushData ID
    private static String dataUrl = "https://api.data.example/update/data";


    /**
     * Replaced by startPush and setListener and nulled by reset; every callback site checks for
     * null, so after reset a running worker delivers nothing.
     */
    private static PushListener listener;
    private static ArrayList<PushData> pushDataList;
    private static JSONArray pushDataArray;
    /**
     * Only overwritten when a response body parses, and reset does not clear it, so it keeps the
     * last successfully parsed "updatedata" value.
     */
    private static JSONObject updateData;
    /**
     * Like updateData, it survives reset and keeps the last parsed "popup" array.
     */
    private static JSONArray popupArray;

    /**
     * Set when a push entry is found and left set until reset; the update branch in startPush
     * gives way to it.
     */
    private static PushData currentPushData;
    /**
     * Only set for an update entry whose updateType is 1.
     */
    private static PushData currentUpdateData;


    public static PushData getCurrentPushData() {
        return currentPushData;
    }

    public static PushData getCurrentUpdateData() {
        return currentUpdateData;
    }

    public static void clearCurrentUpdateData() {
        currentUpdateData = null;
    }


    /**
     * Passing 0 makes needPush measure the whole time since the epoch, so the next check compares
     * that against the interval.
     */
    public static void setLastPushTime(Context context, long lastTime) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        sp.edit().putLong(lastPushTimeKey, lastTime).apply();
    }


    /**
     * 启动推送流程：<br>
     * 1、读取最后一次推送时间点比较当前时间点<br>
     * 2、若超过间隔时长，则向服务器请求配置列表，排除掉已经推送过的(配置项id做唯一标识)<br>
     * 3、根据配置项版本号、App版本号、系统版本号重新匹配<br>
     *
     * @param context 上下文参数
     * @param listener 推送期间回调接口
     */
    public static void startPush(final Context context, final PushListener listener) {
        // A null context returns before isNotifying or the timestamp is touched.
        if (context == null) {
            Debug.logMessage("push failed:param context is empty!");
            return;
        }
        if (!needPush(context)) {
            PushRecommend.isNotifying = false;
            return;
        }
        PushRecommend.isNotifying = true;
        // The timestamp is saved before the network request, so a failed or empty fetch still
        // counts as an attempt and the next try waits a full interval.
        updateLastPushTime(context);
        // Kept in the static field so requestPushData can call onRawResponse from the worker
        // thread.
        PushManager.listener = listener;
        if (PushManager.listener != null) {
            PushManager.listener.onPushPrepared();
        }

        // 开启异步线程访问
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Must come first: the request inside it fills popupArray and updateData, which
                // handlePopupData and the update parsing read.
                PushData data = getFirstAvailablePush(context); // 耗时操作，返回可用的PushData
                handlePopupData(context);
                Debug.logDebug(logTag, "push data:" + data);
                // A push entry found with no listener still sets currentPushData but leaves pushed
                // false.
                boolean pushed = false;
                if (data != null) { // 有可推送的对象
                    currentPushData = data;
                    if (PushManager.listener != null) {
                        PushManager.listener.onPushData(data);
                        pushed = true;
                    }
                }

                    PushData updatePushData = UpdateController.parsePushData(updateData);
                    if (updatePushData != null) { // 有可推送的升级对象
                        // A non-numeric version such as "1.2" leaves vCode at 0, and that 0 is
                        // still saved as the update version code.
                        int vCode = 0;
                        try {
                            vCode = Integer.parseInt(updatePushData.version);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ModularSettings.setUpdateVersionCode(vCode); //设置升级tips
                        int appVCode = PushUtils.getVersionCode(context);
                        int savedVCode = UpdateController.getMaxVersionCode(context);
                        // Example: vCode 80, app code 75 and saved code 78 turn the red dot on;
                        // once showPushDialog has saved 80, the same update turns it off.
                        if (vCode > appVCode && vCode > savedVCode) { // update版本号大于当前版本号和已保存的版本号
                            ModularSettings.setUpdateRedDot(true);//update更新第即时检测更小红点
                            // A push entry wins, so the update callbacks fire only when
                            // currentPushData is null.
                            if (currentPushData == null && PushManager.listener != null) { // 如果没有配置优先弹出
                                PushManager.listener.onUpdateData(updatePushData);
                                // Other update types still reach onUpdateData, but pushed stays
                                // false, so onPushEmpty also fires for them.
                                if (updatePushData.updateType == 1) {
                                    currentUpdateData = updatePushData;
                                    PushManager.listener.onPopupData(updatePushData);
                                    pushed = true;
                                }
                            }
                        } else {
                            ModularSettings.setUpdateRedDot(false);//非更新版不检测更新小红点
                        }
                    } else {
                        // With no update entry, the red dot is turned off and the saved update
                        // code is set to -1.
                        ModularSettings.setUpdateRedDot(false);//无更新数据
                        ModularSettings.setUpdateVersionCode(-1);//清除无效升级缓存
                    }

                // Both onPushEmpty and onPushSkipped can fire in the same run; the second fires
                // only while the skip-disable setting is off.
                if (!pushed) { // 不能推送，说明可用的PushData已经被推送过或无可用PushData
                    PushRecommend.isNotifying = false;
                    if (PushManager.listener != null) {
                        PushManager.listener.onPushEmpty();
                    }
                }

                if (!pushed && !ModularSettings.isPushSkipDisabled()) {
                    if (PushManager.listener != null) {
                        PushManager.listener.onPushSkipped();
                    }
                }
            }
        });
    }

    /**
     * 记录已推送过的PushData ID
     *
     * @param context 上下文参数
     * @param data    推送到弹框PushData根据id做唯一标识的
     */
    public static void recordThisPush(Context context, PushData data) {
        // Only ids above 0 are saved; update entries, which use ids of 0 or less, are tracked
        // through the saved max version code instead.
        if (context == null || data == null) {
            return;
        }
        if (data.id > 0) {
            SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            String oldString = sp.getString(pushedDataIdKey, "");
            // The token is appended on every call without a duplicate check, so recording the same
            // id twice stores it twice; hasPushed only needs one copy.
            String newString = oldString + "[" + data.id + "]";
            sp.edit().putString(pushedDataIdKey, newString).apply();
            Debug.logDebug(logTag, "recordThisPush [" + data.id + "]");
        }
    }

    /**
     * data.id is read only after the dialog exists, so a null data is handled only if
     * PushDialog.create returns null for it.
     */
    public static void showPushDialog(Context context, PushData data, PushDialog.PushDialogListener dlgListener) {
        PushDialog dialog = PushDialog.create(context, data, dlgListener);
        if (dialog != null) {
            dialog.show();
            // A pushId of 0 or less marks an update entry. Saving its version as the max makes the
            // vCode > savedVCode check in startPush reject the same update next time.
            if (data.id <= 0) { // 升级
                try {
                    UpdateController.saveMaxVersionCode(context, Integer.parseInt(data.version));
                } catch (NumberFormatException e) {
                    Debug.logException(e);
                }
            }
            // Clears the listener and current data after showing, so later worker callbacks are
            // dropped and both getters return null.
            reset();
        } else {
            Debug.logError("on showPushDialog dialog is empty~!");
        }
    }

    public static void setListener(PushListener l) {
        listener = l;
    }

    /**
     * Receives null when the response has no "sharedata" object, since optJSONObject returns null
     * for a missing key, and passes that null on.
     */
    public static void notifyShareData(JSONObject data) {
        Debug.logDebug(logTag, "shareData=" + data);
        if (listener != null) {
            listener.onShareData(data);
        }
    }


    // 判定是否符合推送时间条件
    public static boolean needPush(Context context) {
        // Whole minutes come from integer division. Example: an interval of 60 with the last push
        // 59 minutes 59 seconds ago gives 59 and returns false. A clock set back before the stored
        // time gives negative minutes and also returns false.
        int pushTimeIntervalMinutes = AppConfig.getConfig().getPushTimeIntervalMinutes(); //推送间隔分钟数
        long lastPushTime = getLastPushTime(context);
        long curTime = System.currentTimeMillis();
        int minutes = (int) ((curTime - lastPushTime) / 1000 / 60); // 间隔分钟数
        Debug.logDebug(logTag, "needPush:minutes=" + minutes + " pushTimeIntervalMinutes=" + pushTimeIntervalMinutes);
        return (minutes >= pushTimeIntervalMinutes);
    }

    /**
     * Defaults to 0, so the first run on a device always passes needPush for any interval the
     * elapsed time since the epoch exceeds.
     */
    public static long getLastPushTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getLong(lastPushTimeKey, 0);
    }

    // 判定当前PushData是否已经推送过了
    private static boolean hasPushed(Context context, PushData data) {
        if (context == null || data == null) {
            return false;
        }

        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Defaults to null so a missing key returns false early; recordThisPush defaults to an
        // empty string instead.
        String idString = sp.getString(pushedDataIdKey, null);
        Debug.logDebug(logTag, "has pushed data:" + idString);
        if (idString == null) {
            return false;
        }

        String token = "[" + data.id + "]";
        return (idString.contains(token));
    }

    public static void updateLastPushTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        sp.edit().putLong(lastPushTimeKey, System.currentTimeMillis()).apply();
    }

    /**
     * Leaves updateData, popupArray and PushRecommend.isNotifying untouched.
     */
    public static void reset() {
        currentPushData = null;
        listener = null;
        pushDataList = null;
        pushDataArray = null;
        clearCurrentUpdateData();
    }

    /**
     * <pre>
     * 解析服务器返回数据中审核状态部分
     * "audit":{          //审核状态
     *		"open":1,      //0-正在审核
     *		"version":"66666666",  //审核中客户端判断版本
     *}
     * </pre>
     */
    private static void parseAudit(JSONObject auditSwitch) {
        if (auditSwitch!=null && auditSwitch.length()>0) {
            int open = 1; // 默认开始
            String version = "";
            try {
                open = auditSwitch.optInt("open");
                if (open==0) {
                    version = auditSwitch.optString("version");
                }

            } catch (Exception e) {
                Debug.logWarning(logTag,e);
            } finally {
                ModularSettings.setAuditOpen(1 == open);
                ModularSettings.setAuditVersion(version);
            }
        }
    }

    /**
     * 请求服务器，并解析相关字段，保存开关数据
     */
    public static void fetchRemoteConfig() {

        // Sends the same request as startPush but applies only the switch and audit sections;
        // push, update, popup, share and segment data are ignored and no listener is called.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                final HashMap<String, String> params = buildRequestParams();
                HttpResponse response = HttpRequestUtil.getInstance().sendRequest(dataUrl, params, null, null);
                // A null response ends the task silently.
                if (response == null) {
                    return;
                }
                String result = response.getBodyString();
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject root = new JSONObject(result);

                        JSONObject switchObj = root.optJSONObject("switch");
                        parseSwitch(switchObj); // 解析switch字段里的各种开关
                        JSONObject auditObj = root.optJSONObject("audit");
                        parseAudit(auditObj);
                    } catch (JSONException e) {
                        Debug.logException(e);
                    }
                }
            }
        });
    }

    /**
     * <pre>
     * "switch": {    //开关总控制
     *                "comment": 1,                 //评论开关
     *                "compare": 1,                 //原对比滑动开关
     *                "yindao_tips": 1,             //引导开关
     *                "camera": 1,                  //相机开关
     *                "ad_sdk": 1,                  //facebook广告
     *                "upmty":1                    //数据上报开关
     *                "go_meiyan":1              //美颜相机跳转开关
     *                "dsp"：1                   //dsp广告控制开关
     *                "tips_hw":1                //化妆秘籍
     *                "show_meipu":1             //美妆电商开关
     *            },
     * </pre>
     *
     * @param jsonObject：开关数据
     */
    private static void parseSwitch(JSONObject jsonObject) {
        // Each key has its own try/finally, so one failing key does not stop the others from being
        // stored. optInt returns 0 for a missing or non-numeric key, so an absent key turns that
        // feature off; the true defaults remain only if a call throws. Only exactly 1 counts as
        // on: 2 is off.
        if (jsonObject != null && jsonObject.length() > 0) {
            boolean b_comment = true;
            try {
                b_comment = jsonObject.optInt("comment") == 1 ? true : false;
            } catch (Exception e) {
                Debug.logWarning(logTag,e);
            } finally {
                ModularSettings.setCommentSwitch(b_comment);
            }

            boolean b_compare = true;
            try {
                b_compare = jsonObject.optInt("compare") == 1 ? true : false;
            } catch (Exception e) {
                Debug.logWarning(logTag,e);
            } finally {
                MakeupDataPrefs.setSwitchCompare(b_compare);
            }

            boolean b_yindao_tips = true;
            try {
                b_yindao_tips = jsonObject.optInt("yindao_tips") == 1 ? true : false;
            } catch (Exception e) {
                Debug.logWarning(logTag,e);
            } finally {
                MakeupDataPrefs.setSwitchGuide(b_yindao_tips);
            }

            boolean b_camera = true;
            try {
                b_camera = jsonObject.optInt("camera") == 1 ? true : false;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                ModularSettings.setCameraSwitch(b_camera);
            }

            boolean b_ad_sdk = true;
            try {
                b_ad_sdk = jsonObject.optInt("ad_sdk") == 1 ? true : false;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                MakeupDataPrefs.setFacebookSdkAd(b_ad_sdk);
            }
            int upmtyOpen = 1;
            try {
                upmtyOpen = jsonObject.optInt("upmty");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                boolean  b_upmty = upmtyOpen == 1 ? true : false;
                ModularSettings.setUploadSwitch(b_upmty);
                Debug.logDebug("hsl", "数据上传开关 ==" + upmtyOpen);
            }
            int goMeiyanSwitch = 1;
            try {
                goMeiyanSwitch = jsonObject.optInt("go_meiyan");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                boolean  goMeiyan = goMeiyanSwitch == 1 ? true : false;
                MakeupDataPrefs.setGomeiyanSwitch(goMeiyan);
                Debug.logDebug("hsl", "t跳转美颜相机开关 ==" + goMeiyanSwitch);
            }

            int dspSwitch = 1;
            try {
                dspSwitch = jsonObject.optInt("dsp");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                boolean  dspOpen = dspSwitch == 1 ? true : false;
                MakeupDataPrefs.setDspSwitch(dspOpen);
                Debug.logDebug("hsl", "Dsp广告开关 ==" + dspSwitch);
            }

            // These two switches start from 0 instead of 1, but optInt replaces that value anyway
            // unless it throws.
            int serverSwitch = 0;
            try {
                serverSwitch = jsonObject.optInt("tips_hw");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                boolean  tipsSwitch = serverSwitch == 1 ? true : false;
                MakeupDataPrefs.setTipsHwSwitch(tipsSwitch);
                Debug.logDebug("hsl", "美妆秘籍开关 海外 * ==" + serverSwitch);
            }

            int showMeipu = 0;
            try {
                showMeipu = jsonObject.optInt("show_meipu");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Debug.logDebug("hsl", "悦颜美妆电商开关 * ==" + showMeipu);
            }

            /***************************Halloween***************************************/
            parseHalloweenUi(jsonObject.optJSONObject("halloween_ui"));
            /***************************Halloween***************************************/
        }
    }


    /**
     * 从配置列表中查找第一个可用的推送配置项，同时执行版本号判定
     * 若找不到，返回null；若找到返回此推送配置项对象
     *
     * @param context 上下文参数
     * @return 找到的可用配置项（如找不到返回null）
     */
    private static PushData getFirstAvailablePush(Context context) {
        PushData data = null;
        boolean found = false;
        // Triggers the network request and all the settings side effects of requestPushData.
        ArrayList<PushData> list = loadPushList();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                data = list.get(i);
                if (data == null) {
                    continue;
                }
                if (hasPushed(context, data)) { // 已经推送过
                    continue;
                }

                if (!PushUtils.checkAppVersion(context, data.verType, data.version)) {
                    Debug.logDebug(logTag, "app version illegal! data.vertype=" + data.verType + " version=" + data.version);
                    continue;
                }
                // 商店渠道判定
                if (!ChannelCheckUtil.isAllowedForStore(data.channelOpen, data.channelForbidden)) {
                    continue;
                }
                // 系统版本号判定
                if (!PushUtils.checkOsVersion(data.osType, data.osVersion)) {
                    Debug.logDebug(logTag, "system version illegal! osType=" + data.osType + " osversion=" + data.osVersion);
                    continue;
                }
                // 手机型号匹配判定
                if (!PushUtils.checkModelMatch(data.deviceType, data.deviceList)) {
                    Debug.logDebug(logTag, "device illegal! deviceType=" + data.deviceType + " " + data.formatDeviceList());
                    continue;
                }

                found = true;
                break;
            }
        }

        // The found flag is needed because, when no entry matches, data still holds the last entry
        // the loop examined.
        if (found) {
            return data;
        } else {
            return null;
        }
    }

    /**
     * 请求推送数据的参数<br>
     * 1、type数据类型 <br>
     * 2、softid=2 <br>
     * 3、lang 语言代码 <br>
     *
     * @return 请求参数
     */
    public static HashMap<String, String> buildRequestParams() {
        // The initial capacity of 6 covers the at most five keys added here.
        final HashMap<String, String> params = new HashMap<String, String>(6);
        params.put("type", "2"); // 数据类型
        params.put("softid", "2"); // 应用ID
        String lang = LanguageUtils.getLanguageCode(); // 应用当前使用的语言代码
        params.put("lang", lang);
        boolean isDebug = AppConfig.getConfig().isForTester();
        params.put("istest", isDebug ? "1" : "0");
        // Tester builds add the current millisecond time, so each tester request carries a
        // different "t" value.
        if (isDebug) {
            params.put("t", "" + new Date().getTime());
        }
        return params;
    }

    /**
     * <pre>
     * "halloween_ui":{
     *     "vertype":0,
     *     "version":123456,  //版本号
     *     "open":1       //1=显示，其它=不显示
     * },
     * </pre>
     *
     * @param jsonObject：万圣节UI开关
     */
    private static void parseHalloweenUi(JSONObject jsonObject) {
        // The result is false unless the app version check passes and "open" is exactly 1; the
        // finally block always stores it and calls HomeSwitch.refresh, even when parsing throws.
        if(jsonObject != null && jsonObject.length() >0){
            boolean b_halloween_ui = false;
            try {
                // The defaults -1 and "0" go to checkAppVersion when the keys are missing.
                int verType = jsonObject.optInt("vertype",-1);
                String version = jsonObject.optString("version", "0");
                if (PushUtils.checkAppVersion(BaseApplication.getApplication(), verType, version)) {
                    b_halloween_ui = jsonObject.optInt("open") == 1 ? true : false;
                }
            } catch (Exception e) {
                Debug.logWarning(logTag, e);
            } finally {
                HomeUtils.setHalloweenUiOpen(b_halloween_ui);
                HomeSwitch.refresh();
            }
        }
    }

    /**
     * Entries not yet shown per PopupPrefs are split by package name: those without one are all
     * added to the manager's list, while those with one compete for a single popup slot.
     */
    private static void handlePopupData(Context context) {
        if (popupArray != null){
            int pushNum = popupArray.length();
            if (pushNum > 0) {
                Debug.logDebug("Debug_Popup","popup data pushNum :"+pushNum);
                for (int i = 0; i < pushNum; i++) {
                    JSONObject jsonObject = popupArray.optJSONObject(i);
                    OperateData data = parsePopupData(context,jsonObject);
                    if (data != null && !PopupPrefs.hasShown(context,data)) {
                        if (TextUtils.isEmpty(data.packageName)) {
                            OperateDataManager.getInstance().addData(data);
                        } else {
                            OperateData curData = OperateDataManager.getInstance().getPopupData();
                            // Higher weight wins, and equal weight falls back to the higher id.
                            // Example: current weight 2, id 5 is replaced by weight 2, id 7, but
                            // not by weight 1, id 9.
                            if ((curData == null) || curData.weight < data.weight || (curData.weight == data.weight && curData.id < data.id)) {//更高权重则可替换
                                OperateDataManager.getInstance().setPopupData(data);
                            }
                        }

                    }
                }
            } else {
                Debug.logDebug("Debug_Popup","popup data is empty:pushNum <= 0");
            }
        }else {
            // popupArray may still hold a previous response's array here, because it is only
            // overwritten after a successful parse.
            Debug.logDebug("Debug_Popup","popup data is empty:mPopupJSONArr == null");
        }

    }

    /**
     * onPushPrepared fires on the caller's thread; onRawResponse and onShareData fire during the
     * request; the data, popup, empty and skipped callbacks fire afterwards on the worker thread.
     */
    public interface PushListener {
        public void onRawResponse(String content);

        public void onPushPrepared();

        public void onPushData(PushData data);

        public void onPopupData(PushData data);

        public void onPushEmpty();

        void onPushSkipped();

        public void onUpdateData(PushData data);

        void onShareData(JSONObject data); // 获取到分享配置数据
    }

    /**
     * Only the first array element is read. value stays 1, so the segment stays on when the
     * version range does not match, when the array is empty and get(0) throws, or when the element
     * is not an object and the cast throws. A matching element without "value" gives optInt 0 and
     * turns it off.
     */
    private static void parseSegmentSwitch(JSONObject jsonObject){
        if (jsonObject != null && jsonObject.length() > 0) {
            int value = 1;
            try {
                JSONArray jsonArray = jsonObject.optJSONArray("segment_switch");
                if(jsonArray != null){
                    Debug.logInfo("hsl","segment_switch == segment_switch=" + jsonArray.toString());
                    JSONObject jsonObject1 = (JSONObject) jsonArray.get(0);
                    String minVersion = jsonObject1.optString("minversion");
                    String maxVersion = jsonObject1.optString("maxversion");
                    Debug.logInfo("hsl","minversion =" + minVersion + "=maxversion=" + maxVersion);
                    if (VersionUtil.isAlwaysAllowed(maxVersion, minVersion)) {
                        value = jsonObject1.optInt("value");
                    }
                }
            } catch (Exception e) {
                Debug.logWarning(logTag,e);
            } finally {
                Debug.logInfo("hsl","segment_switch == value=" + value);
                MakeupDataPrefs.setSegment(1 == value);
            }
        }
    }

    /**
     * A missing "id" becomes 0, which showPushDialog treats as an update entry and recordThisPush
     * never records.
     */
    private static PushData parsePushData(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }

        PushData data = new PushData();
        data.id = jsonObj.optInt("id");

        data.title = jsonObj.optString("title");
        data.subtitle = jsonObj.optString("subtitle");
        data.version = jsonObj.optString("version");

        data.osVersion = jsonObj.optString("osversion");
        data.content = jsonObj.optString("content");
        data.url = jsonObj.optString("url");
        data.verType = jsonObj.optInt("vertype", -1);

        data.osType = jsonObj.optInt("ostype", -1);
        data.deviceType = jsonObj.optInt("devicetype", -1);
        data.channelOpen = jsonObj.optString("channelopen");
        data.channelForbidden = jsonObj.optString("channelforbidden");

        data.openType = jsonObj.optInt("open_type", -1);

        data.deviceList = PushUtils.parseStringList(jsonObj.optJSONArray("device"));
        data.btnTextList = PushUtils.parseStringList(jsonObj.optJSONArray("button"));
        data.extraInfo = jsonObj.optString("areaforbidden");
        data.extraData = jsonObj.optString("areaopen");

        // Returning null here makes loadPushList drop the entry, so the list can be non-null yet
        // smaller than the array.
        if(!ContentFilterUtil.isAllowedByRule(data.extraInfo,data.extraData)){//地区拦截
            return null;
        }
        return data;
    }

    private static ArrayList<PushData> loadPushList() {
        // Clearing both fields first means a failed request leaves them null instead of holding
        // the previous list.
        pushDataList = null;
        pushDataArray = null;
        pushDataArray = requestPushData();
        if (pushDataArray != null) {
            int pushNum = pushDataArray.length();
            if (pushNum > 0) {
                pushDataList = new ArrayList<PushData>(pushNum);
                for (int i = 0; i < pushNum; i++) {
                    JSONObject jsonObj = pushDataArray.optJSONObject(i);
                    PushData data = parsePushData(jsonObj);
                    if (data != null) {
                        pushDataList.add(data);
                    }
                }
            } else {
                Debug.logError("push data is empty:pushNum <= 0");
            }
        } else {
            Debug.logError("push data is empty:mDataJSONArr == null");
        }
        // When the array is null or empty, this returns null.
        return pushDataList;
    }

    /**
     * @return 推送数据数组，如果请求失败返回null
     */
    private static JSONArray requestPushData() {
        // Runs on the worker thread from startPush; onRawResponse is called with the body even
        // when it is empty.
        final HashMap<String, String> params = buildRequestParams();
        HttpResponse response = HttpRequestUtil.getInstance().sendRequest(dataUrl, params, null, null);
        if (response == null) {
            return null;
        }
        String result = response.getBodyString();
        if (listener != null) {
            listener.onRawResponse(result);
        }
        // If the body does not parse, pushDataArray stays null from loadPushList, while updateData
        // and popupArray keep earlier values.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject root = new JSONObject(result);

                pushDataArray = root.optJSONArray("pushdata");
                updateData = root.optJSONObject("updatedata");
                // Share data is sent to the listener before any switches are parsed, and null is
                // sent when the key is missing.
                notifyShareData(root.optJSONObject("sharedata"));

                JSONObject switchObj = root.optJSONObject("switch");
                parseSwitch(switchObj); // 解析switch字段里的各种开关

                //解析审核与版本号
                JSONObject auditObj = root.optJSONObject("audit");
                parseAudit(auditObj);
                
                //这里单独控制分段开关
                JSONObject configureObj = root.optJSONObject("configure");
                parseSegmentSwitch(configureObj);

                // 弹窗数据
                popupArray = root.optJSONArray("popup");
            } catch (JSONException e) {
                Debug.logException(e);
            }
        }
        return pushDataArray;
    }

    /**
     * <pre>
     * "popup":[{
     *      "id": 1,
     *      "pack_com": "",
     *      "channeltype":0,
     *      "channelopen":"",
     *      "channelforbidden":"",
     *      "open_class": "", //打开页面的类路径
     *      "open_url": "",  //打开webview的url
     *      "vertype": 0,
     *      "version": 73,
     *      "area_type": 0,
     *      "area":"",
     *      "weight": 1,       //权重越大，优先级越高；同等权重时id越大优先级越高
     * }]
     * </pre>
     */

    private static OperateData parsePopupData(Context context,JSONObject jsonObj) {
        // Checks run in this order: store channel, app version, area, then installed package. A
        // failure returns null before weight is read.
        if (jsonObj == null) {
            return null;
        }
        OperateData data = new OperateData();
        data.id = jsonObj.optInt("id");
        data.packageName = jsonObj.optString("pack_com");
        data.openClass = jsonObj.optString("open_class");
        data.openUrl = jsonObj.optString("open_url");

        data.version = jsonObj.optString("version");
        data.verType = jsonObj.optInt("vertype", -1);

        data.channelType = jsonObj.optInt("channeltype");
        data.channelOpen = jsonObj.optString("channelopen");
        data.channelForbidden = jsonObj.optString("channelforbidden");
        if (!ChannelCheckUtil.isAllowedForStore(data.channelOpen,data.channelForbidden)) {
            return null;
        }
        if (!PushUtils.checkAppVersion(context, data.verType, data.version)) {
            return null;
        }
        //解析地区
        data.areaType = jsonObj.optInt("area_type", -1);
        data.area = jsonObj.optString("area");
        if (!ContentFilterUtil.isMatchedByMode(data.areaType,data.area)) {//地区拦截
            return null;
        }

        // An entry naming another package that is installed on the device is dropped; one naming
        // this app's own id or an uninstalled package is kept.
        if(!TextUtils.isEmpty(data.packageName) && !data.packageName.equals(AppModule.getApplicationId()) && AppForegroundUtils.isAppInstalled(data.packageName)) {
            return null;
        }

        // A missing weight becomes -1, so any entry with an explicit weight of 0 or more outranks
        // it in handlePopupData.
        data.weight = jsonObj.optInt("weight", -1);
        return data;
    }
}
