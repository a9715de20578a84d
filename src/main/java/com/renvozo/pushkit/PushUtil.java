/*
 * Static helpers for the push kit. They read manifest meta-data and package info, keep lazily
 * built shared OkHttpClient and Logger instances, and turn push events (token, payload, alias and
 * token results) into Intents whose action ends with the PUSH_KIT_APP_ID meta-data value.
 * dispatchIntent delivers each Intent on the main thread to a receiver instance that is resolved
 * once and cached, or sends it as a broadcast limited to this package. Channel flags live in the
 * "InnerConfig" preferences, and device capability checks cache their answer in DeviceData.
 * Receiver, provider and reflective queries go through AspectManager around-advice, using closures
 * and join-point static parts built in the static initializer.
 */
package com.renvozo.pushkit;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.renvozo.library.optimus.log.LogManager;
import com.renvozo.library.optimus.log.Logger;
import com.renvozo.makeup.aspect.AspectManager;
import com.renvozo.pushkit.device.DeviceData;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

public class PushUtil {
    /**
     * Shared client. getHttpClient creates it lazily and buildHttpClient replaces it. It is
     * volatile so the unlocked first check in getHttpClient sees a fully built instance.
     */
    private static volatile OkHttpClient			httpClient;
    /**
     * Created lazily by getLogger, which is the only path that guarantees it is non-null.
     */
    public  static volatile Logger 				logger;
    /**
     * Caches the receiver instance after the first successful resolution and is never cleared, so
     * later meta-data changes are not picked up.
     */
    private static       BroadcastReceiver 	pushReceiver = null;
    /*
     *  获取SDK 版本
     *
     * @return sdk 版本
     */
    public static String getSdkVersion() {
        // Returns the OS API level as text, e.g. SDK_INT 29 gives "29", not the version of this
        // kit.
        return Integer.toString(android.os.Build.VERSION.SDK_INT);
    }
	/*
     *  获取日志记录器
     */
    public static Logger getLogger() {
        // Double-checked locking on the class monitor; the volatile field makes the unlocked read
        // valid.
        if (logger == null) {
            synchronized (PushUtil.class) {
                if (logger == null) {
                    // The tag is set before the field is assigned, so another thread can never
                    // obtain an untagged logger.
                    Logger newLogger = new Logger();
                    newLogger.setTag("MLog");
                    logger = newLogger;
                }
            }
        }
        return logger;
    }
    /*
     * 获取AppId
     */
    public static String getPushAppId(Context context) {
        String value = getMetaDataString(context, "PUSH_KIT_APP_ID");
        // Drops the last character of the meta-data value, e.g. "123456x" becomes "123456" and a
        // one-character value becomes "". A missing key, which comes back as null or "", yields
        // "".
        value = TextUtils.isEmpty(value) ? "" : value.substring(0, value.length() - 1);
        return value;
    }
    /*
     * 获取包版本
     */
    public static String getVersionName(Context context) {
        String version = "";
        PackageInfo packageInfo = getPackageInfo(context);
        // Falls back to "" when package info cannot be read. A null versionName is still returned
        // as null.
        if (packageInfo != null) {
            version = packageInfo.versionName;
        }
        return version;
    }
    /*
     * 获取版本方法 2
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            // Flags 0 request no extra sections. Any failure is logged at debug level and null is
            // returned, which callers treat as unknown.
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            getLogger().debug(e);
        }
        return pi;
    }
    /*
     * 获取版本Code
     */
    public static int getVersionCode(Context context) {
        // -1 marks that package info was unavailable.
        int version = -1;
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo != null) {
            version = packageInfo.versionCode;
        }
        return version;
    }
    /*
     * 获取当前Receiver, 未配置类名时查询本包中响应推送action的Receiver
     */
    private static BroadcastReceiver getPushReceiver(Context context) {
        // Resolution runs only until it succeeds. After that, every dispatch reuses the same
        // instance.
        if (pushReceiver != null) {
            return pushReceiver;
        }
        String receiverClassName = PushUtil.getMetaDataString(context, "PUSH_KIT_RECEIVER_CLASS");
        getLogger().debug("getPushReceiver receiverClassName: " + receiverClassName);
        // When no class name is configured, the receiver is found by querying this package for
        // receivers of the push action.
        if (TextUtils.isEmpty(receiverClassName)) {
            String packageName = context.getPackageName();
            String action = "com.renvozo.pushkit.action." + PushUtil.getMetaDataString(context, "PUSH_KIT_APP_ID");
            Intent intent = new Intent(action);
            intent.setPackage(packageName);
            PackageManager packageManager = context.getPackageManager();
            // The closure's state array must keep the order that BroadcastQueryClosure.run casts:
            // manager, intent, boxed flags, join point. The advice decides whether the real query
            // runs.
            List<ResolveInfo> itList = (List<ResolveInfo>) AspectManager.aspectOf().aroundQueryBroadcastReceivers(new BroadcastQueryClosure(new Object[]{packageManager, intent, Conversions.intObject(131072), Factory.makeJP(joinPointQueryReceivers, null, packageManager, intent, Conversions.intObject(131072))}).linkClosureAndJoinPoint(16));
            // When several receivers match, the first result is taken. An empty or null result
            // returns null without caching, so the next dispatch queries again.
            if (itList != null && itList.size() != 0) {
                receiverClassName = itList.get(0).activityInfo.name;
            } else {
                getLogger().error("get pushReceiver class error, can't find.");
                return null;
            }
        }
        try {
            // Needs a public no-argument constructor. The instance is only called directly and is
            // not registered with the system. On failure the field stays null, so null is returned
            // and the next call tries again.
            pushReceiver = (BroadcastReceiver)Class.forName(receiverClassName).newInstance();
        } catch (Throwable e) {
            getLogger().error("get pushReciever error. " + e.getMessage());
        }
        return pushReceiver;
    }
    /*
     * 获取全局http请求客户端
     */
    public static OkHttpClient getHttpClient() {
        if (httpClient != null) {
            return httpClient;
        }
        // Uses the same monitor as buildHttpClient, so lazy creation cannot interleave with a
        // replacement.
        synchronized (PushUtil.class) {
            if (httpClient == null) {
                httpClient = new OkHttpClient();
            }
        }
        return httpClient;
    }
    /*
     *  构建http客户端
     *  @param interceptors .... 用户网络拦截器
     */
    public static OkHttpClient buildHttpClient(Interceptor ... interceptors) {
        // Only an explicit null array takes this path. Calling with no arguments passes an empty
        // array, which builds a new client with the timeouts and no interceptors.
        if (interceptors == null) {
            return getHttpClient();
        }
        synchronized (PushUtil.class) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            long timeout = 10L;
            TimeUnit unit = TimeUnit.SECONDS;
            // Connect, read and write each time out after 10 seconds.
            builder = builder.connectTimeout(timeout, unit);
            builder = builder.readTimeout(timeout, unit);
            builder = builder.writeTimeout(timeout, unit);
            builder = builder.retryOnConnectionFailure(true);
            for (Interceptor interceptor : interceptors) {
                builder = builder.addInterceptor(interceptor);
            }
            // Replaces the shared client for all later getHttpClient callers. Code that already
            // holds the old instance keeps using it.
            httpClient = builder.build();
        }
        return httpClient;
    }
    /*
     *  初始化日志系统
     */
    public static void initLog(Context context) {
        // Logging is enabled only when "key_show_log" in "InnerConfig" is true. An unset key
        // defaults to false.
        boolean showLog = SpUtils.getBoolean(context, "InnerConfig", "key_show_log", false);
        if (showLog) {
            LogManager.register(getLogger());
        }
    }
    /*
     *  检查网络是否正常
     *  @param context 上下文对象
     *  @return boolean true 网络已连接
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean ok = false;
        try {
            // Any exception from the connectivity service, such as a missing permission, is logged
            // and reported as not connected.
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                ok = true;
            }
        } catch (Throwable e) {
            getLogger().info("checkNetConnection crash", e);
        }
        return ok;
    }
    /*
     *  获取meta数据
     *  @param context 上下文对象
     *  @param key meta 数据key
     *  @return meta数据
     */
    public static String getMetaDataString(Context context, String metaKey) {
        String metaData = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString returns null for an absent key. If the application has no meta-data
            // bundle, the resulting exception is caught and "" is returned, so callers must handle
            // both null and "".
            metaData = applicationInfo.metaData.getString(metaKey);
        } catch (Throwable throwable) {
            getLogger().debug(throwable);
        }
        return metaData;
    }
    /*
     *  构建alias json
     *  @return json
     */
    public static String buildAliasJson(long uid, String imei, String gid) {
        String json = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // A uid of 0 counts as absent and uid is stored as a string. For example, uid 42,
            // empty imei and gid "g1" give {"uid":"42","gid":"g1"}.
            if (uid != 0L) {
                jsonObject.put("uid", Long.toString(uid));
            }
            if (!TextUtils.isEmpty(imei)) {
                jsonObject.put("imei", imei);
            }
            if (!TextUtils.isEmpty(gid)) {
                jsonObject.put("gid", gid);
            }
            // Returns null rather than "{}" when no field was set.
            if (jsonObject.length() > 0) {
                json = jsonObject.toString();
            }
        } catch (JSONException e) {
            getLogger().info("aliasJson", e);
        }
        return json;
    }
    /*
     *  上报别名 是否成功
     *  @param context 上下文
     *  @param result 是否成功
     *  @param token 当前token
     *  @param channel 当前渠道
     *  @param msg 错误消息
     */
    public static void reportAliasResult(Context context, boolean result, String token, int channel, long uid, String imei, String gid, String msg){
        if (PushConfig.applicationContext == null) {
            PushConfig.applicationContext = context.getApplicationContext();
        }
        // Nothing is sent without a token, a context and at least one of uid, imei or gid.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (context == null) {
            return;
        }
        if (uid == 0 && TextUtils.isEmpty(imei) && TextUtils.isEmpty(gid)) {
            return;
        }
        Bundle bundle = new Bundle();
        // The Intent is scoped to this package, so a fallback broadcast reaches only this app's
        // receivers.
        String action = "com.renvozo.pushkit.action." + PushUtil.getMetaDataString(context, "PUSH_KIT_APP_ID");
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());

        // key_action tells the receiver which event this is. 10100 here and 10101 in
        // reportUnaliasResult are the only difference between the two intents.
        bundle.putInt("key_action", 10100);
        bundle.putString("key_token", token);
        bundle.putInt("key_channel", channel);
        bundle.putBoolean("key_result", result);
        if (!TextUtils.isEmpty(msg)) {
            bundle.putString("key_msg", msg);
        }
        // Optional extras are added only when present, so the receiver must treat a missing key as
        // no value.
        if (uid != 0) {
            bundle.putLong("key_uid", uid);
        }
        if (!TextUtils.isEmpty(imei)) {
            bundle.putString("key_imei", imei);
        }
        if (!TextUtils.isEmpty(gid)) {
            bundle.putString("key_gid", gid);
        }
        intent.putExtras(bundle);

        dispatchIntent(context, intent);
    }
    /*
     *  上报取消别名 是否成功
     *  @param context 上下文
     *  @param result 是否成功
     *  @param token 当前token
     *  @param channel 当前渠道
     *  @param msg 错误消息
     */
    public static void reportUnaliasResult(Context context, boolean result, String token, int channel, long uid, String imei, String gid, String msg){
        if (PushConfig.applicationContext == null) {
            PushConfig.applicationContext = context.getApplicationContext();
        }
        // Same guards as reportAliasResult: empty token, null context or no identifier sends
        // nothing.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (context == null) {
            return;
        }
        if (uid == 0 && TextUtils.isEmpty(imei) && TextUtils.isEmpty(gid)) {
            return;
        }
        Bundle bundle = new Bundle();
        String action = "com.renvozo.pushkit.action." + PushUtil.getMetaDataString(context, "PUSH_KIT_APP_ID");
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        // Event code 10101 separates the unalias result from the alias result (10100).
        bundle.putInt("key_action", 10101);

        bundle.putString("key_token", token);
        bundle.putInt("key_channel", channel);
        bundle.putBoolean("key_result", result);
        if (!TextUtils.isEmpty(msg)) {
            bundle.putString("key_msg", msg);
        }
        if (uid != 0) {
            bundle.putLong("key_uid", uid);
        }
        if (!TextUtils.isEmpty(imei)) {
            bundle.putString("key_imei", imei);
        }
        if (!TextUtils.isEmpty(gid)) {
            bundle.putString("key_gid", gid);
        }
        intent.putExtras(bundle);

        dispatchIntent(context, intent);
    }
    /*
     *  上报SDK获取到的 token
     *  @param context 上下文
     *  @param token 当前token
     *  @param channel 当前渠道
     */
    public static void reportToken(Context context, String token, int channel) {
        if (PushConfig.applicationContext == null) {
            PushConfig.applicationContext = context.getApplicationContext();
        }
        // An empty token is dropped silently.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        Bundle bundle = new Bundle();
        String action = "com.renvozo.pushkit.action." + PushUtil.getMetaDataString(context, "PUSH_KIT_APP_ID");
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        // Event code 10001 marks a token report, carrying only the channel and token.
        bundle.putInt("key_action", 10001);
        bundle.putInt("key_channel", channel);
        bundle.putString("key_token", token);

        intent.putExtras(bundle);

        dispatchIntent(context, intent);
    }
    /*
     *  open, 透传上报
     *  @param context 上下文
     *  @param channel 渠道
     *  @param clicked 透传是否打开
     */
    public static void reportPayload(Context context, String payload, int channel, boolean clicked, boolean arrivalStatistic){
        if (PushConfig.applicationContext == null) {
            PushConfig.applicationContext = context.getApplicationContext();
        }
        // An empty payload sends nothing.
        if (TextUtils.isEmpty(payload)) {
            return;
        }
        Bundle bundle = new Bundle();
        String action = "com.renvozo.pushkit.action." + PushUtil.getMetaDataString(context, "PUSH_KIT_APP_ID");
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        // Event code 10000 marks a payload event; key_clicked and key_arrivalStatistic travel with
        // it.
        bundle.putInt("key_action", 10000);
        bundle.putInt("key_channel", channel);
        bundle.putBoolean("key_clicked", clicked);
        bundle.putBoolean("key_arrivalStatistic", arrivalStatistic);
        bundle.putString("key_payload", payload);

        intent.putExtras(bundle);

        dispatchIntent(context, intent);
    }
    /*
     *  回调上层返回各渠道token结果
     *  @param context 上下文
     *  @param result 是否成功
     *  @param token 当前token
     *  @param channel 当前渠道
     *  @param appLang APP语言标志
     *  @param country 国家标志
     *  @param msg 错误消息
     */
    public static void reportTokenResult(Context context, boolean result, String token, int channel,
                                         String appLang, String country, String msg){
        // Unlike the bundle-based reports, this does not set PushConfig.applicationContext itself;
        // dispatchIntent does that.
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(token)) {
            return;
        }
        String action = "com.renvozo.pushkit.action." + PushUtil.getMetaDataString(context, "PUSH_KIT_APP_ID");
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());

        // Extras go straight onto the Intent but use the same key names as the bundle-based
        // reports, so the receiver reads them the same way.
        intent.putExtra("key_action", 10002);
        intent.putExtra("key_token", token);
        intent.putExtra("key_channel", channel);
        if (!TextUtils.isEmpty(appLang)) {
            intent.putExtra("key_app_lang", appLang);
        }
        if (!TextUtils.isEmpty(country)) {
            intent.putExtra("key_country", country);
        }
        intent.putExtra("key_result", result);
        if (!TextUtils.isEmpty(msg)) {
            intent.putExtra("key_msg", msg);
        }
        dispatchIntent(context, intent);
    }
    /*
     *  回调上层返回当前厂商token
     *  @param context 上下文
     *  @param result 是否成功
     *  @param token 当前token
     *  @param channel 当前渠道
     *  @param tokenManu 厂商token
     *  @param channelManu 厂商渠道
     *  @param appLang APP语言标志
     *  @param country 国家标志
     *  @param msg 错误消息
     */
    public static void reportManuToken(Context context, boolean result, String token, int channel,
                                       String tokenManu, int channelManu, String appLang, String country, String msg){
        if (context == null) {
            return;
        }
        // Both the kit token and the manufacturer token are required; if either is empty, nothing
        // is sent.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(tokenManu)) {
            return;
        }
        String action = "com.renvozo.pushkit.action." + PushUtil.getMetaDataString(context, "PUSH_KIT_APP_ID");
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());

        // Event code 10003 marks the manufacturer token, carried in key_token_manu and
        // key_channel_manu beside the kit token.
        intent.putExtra("key_action", 10003);
        intent.putExtra("key_token", token);
        intent.putExtra("key_channel", channel);
        intent.putExtra("key_token_manu", tokenManu);
        intent.putExtra("key_channel_manu", channelManu);
        if (!TextUtils.isEmpty(appLang)) {
            intent.putExtra("key_app_lang", appLang);
        }
        if (!TextUtils.isEmpty(country)) {
            intent.putExtra("key_country", country);
        }
        intent.putExtra("key_result", result);
        if (!TextUtils.isEmpty(msg)) {
            intent.putExtra("key_msg", msg);
        }
        dispatchIntent(context, intent);
    }
    /*
     *  小米推送AppId
     *  @param context 上下文
     *  @return String MIPUSH_APPID
     */
    public static String getMiPushAppId(Context context) {
        String value = getMetaDataString(context, "MIPUSH_APPID");
        // Same last-character trimming as getPushAppId, applied to the MIPUSH_APPID value.
        value = TextUtils.isEmpty(value) ? "" : value.substring(0, value.length() - 1);
        return value;
    }
    /*
     *  小米推送AppKey
     *  @param context 上下文
     *  @return String MIPUSH_APPKEY
     */
    public static String getMiPushAppKey(Context context) {
        String value = getMetaDataString(context, "MIPUSH_APPKEY");
        // Same trimming again, for the MIPUSH_APPKEY value.
        value = TextUtils.isEmpty(value) ? "" : value.substring(0, value.length() - 1);
        return value;
    }
    /*
     *  分发intent: 有Receiver时在主线程直接回调, 否则发送广播
     *  @param context 上下文
     */
    private static void dispatchIntent(final Context context, final Intent intent) {
        if (PushConfig.applicationContext == null) {
            PushConfig.applicationContext = context.getApplicationContext();
        }
        // May query the package manager on first use. A null result selects the broadcast path
        // below.
        final BroadcastReceiver receiver = getPushReceiver(context);
        if (receiver != null) {
            // Posting to the main looper runs onReceive on the main thread, as for a registered
            // receiver. The call returns before the event is handled.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    receiver.onReceive(context, intent);
                }
            });
        } else {
            // Fallback path: the Intent already carries setPackage, so the broadcast stays inside
            // this app.
            context.sendBroadcast(intent);
        }
    }
    /*
     *  是否打开指定渠道
     *  @param channel 渠道
     *  @param enabled 是否打开
     */
    public static void setTurnEnabled(Context context, int channel, boolean enabled){
        // One preference key per channel; channel 3 maps to "turn3".
        final String key = "turn" + channel;
        // Disabling removes the key instead of storing false; isTurnEnabled then returns its
        // default of false.
        if (enabled) {
            SpUtils.putBoolean(context, "InnerConfig", key, enabled);
        } else {
            SpUtils.remove(context, "InnerConfig", key);
        }
    }
    /*
     *  是否打开指定渠道
     *  @param channel 渠道
     *  @return 当前是否已经打开
     */
    public static boolean isTurnEnabled(Context context, int channel) {
        return SpUtils.getBoolean(context, "InnerConfig", "turn" + channel, false);
    }
    /*
     *  开启AlarmManager定时器
     * @param delay 延时开启
     * @param pi pending intent
     */
    public static void scheduleAlarm(Context context, PendingIntent pi, long delay) {
        // Wall-clock base, matching the RTC_WAKEUP alarm type used below.
        final long triggerTime = System.currentTimeMillis() + delay;
        // Only the log text changes at the 60-second boundary: 30000 ms logs "30.0s", 120000 ms
        // logs "2.0min".
        getLogger().info(delay <= 60000L
                ? "Schedule alarm after " + 1.0 * delay / 1000.0 + "s"
                : "Schedule alarm after " + 1.0 * delay / 60.0 / 1000.0 + "min");
        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        try {
            // API 23+ uses the exact alarm that may fire in idle mode, API 19–22 the exact alarm,
            // and older levels the plain set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pi);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmMgr.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pi);
            } else {
                alarmMgr.set(AlarmManager.RTC_WAKEUP, triggerTime, pi);
            }
        } catch (Throwable throwable) {
                // Scheduling failures are only logged; the caller is not told the alarm was not
                // set.
                getLogger().error("setAlarmSchedule " + throwable.toString());
        }
    }
    /*
     *  取消AlarmManager定时器
     * @param pi pending intent
     */
    public static void cancelAlarm(Context context, PendingIntent pi) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // No exception handling here, unlike scheduleAlarm.
        alarmMgr.cancel(pi);
    }

    /*
     * 检查当前设备是否支持vivo推送
     */
    public static boolean isVivoSupported(Context context) {
        // DeviceData.supportVivo is tri-state: -1 not yet checked, 1 supported, 0 not supported.
        // Once set to 0 or 1, the provider is not queried again.
        if (DeviceData.supportVivo != -1) {
            return DeviceData.supportVivo == 1;
        }

        boolean result = false;
        long version = 0;
        Cursor cursor = null;
        Uri universalPushGlobalConfigUri =  Uri.parse("content://com.vivo.push.sdk.service.SystemPushConfig/config");
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // State order must match the closure's unpacking: resolver, URI, projection,
            // selection, selectionArgs, sortOrder, join point. An exception from this query is not
            // caught here and leaves the cache at -1.
            cursor = (Cursor) AspectManager.aspectOf().aroundQuery(new ResolverQueryClosure(new Object[]
                {contentResolver, universalPushGlobalConfigUri, null, null, null, null, Factory.makeJP(joinPointQueryProvider, null, contentResolver, new Object[]{universalPushGlobalConfigUri, null, null, null, null})}).linkClosureAndJoinPoint(16));
            // A missing provider gives a null cursor and caches "not supported".
            if (cursor == null) {
                DeviceData.supportVivo = 0;
                return false;
            }
            String targetPkgName = null;
            boolean enablePush = false;
            // Each row is a name/value pair. Only two names matter, and a later row with the same
            // name overwrites an earlier one.
            while(cursor.moveToNext()) {
                if("pushPkgName".equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("name")))) {
                    targetPkgName = cursor.getString(cursor.getColumnIndex("value"));
                } else if("pushEnable".equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("name")))) {
                    enablePush = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("value")));
                }
            }

            // Both a true enable flag and a non-empty package name are required before the
            // package's meta-data is read.
            if (!enablePush || TextUtils.isEmpty(targetPkgName)) {
                DeviceData.supportVivo = 0;
                return false;
            }

            try {
                PackageManager packageManager = context.getPackageManager();
                // A missing package or a parse failure falls into the catch below and leaves
                // version at 0, which counts as unsupported.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(targetPkgName, PackageManager.GET_META_DATA);

                if (applicationInfo.metaData != null) {
                    Object object = applicationInfo.metaData.get("com.vivo.push.sdk_version");
                    String col = "";
                    col = object == null ? "" : object.toString();

                    // The second key is read only when the first is missing or empty.
                    if (TextUtils.isEmpty(col)) {
                        object = applicationInfo.metaData.get("sdk_version");
                        col = object == null ? "" : object.toString();
                    }

                    // For example, "1300" passes the check below, while "abc" throws, leaves
                    // version at 0 and caches 0.
                    version = Long.parseLong(col);
                }
            } catch (Exception e) {
                //ignore
            }

            // push enabled & sdk version >= 1200
            result = version >= 1200;
            DeviceData.supportVivo = result ? 1 : 0;
            return result;
        } finally {
            // The cursor is closed on every return path, including the early ones inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
	/*
     * 检查当前Push是否支持OPPO
     */
    public static boolean isOppoSupported(Context context) {
        // Same -1/0/1 cache scheme as isVivoSupported, stored in DeviceData.supportOppo.
        if (DeviceData.supportOppo != -1) {
            getLogger().warn("oppoOK: DeviceData.isSupportOppo=" + DeviceData.supportOppo);
            return DeviceData.supportOppo == 1;
        }
        boolean isOk = false;
        try {
            Class<?> pushManagerClz = Class.forName("com.heytap.mcssdk.PushManager");
            if (pushManagerClz == null) {
                getLogger().warn("oppoOK Class.forName " + "com.heytap.mcssdk.PushManager" + " is null");
                return false;
            }
            // Looks up a static isSupportPush(Context), so the invoke below passes a null
            // instance.
            Method isSupportPushMethod = pushManagerClz.getMethod("isSupportPush", Context.class);
            Object[] args = new Object[] {context};
            // Reflective call through around-advice. The state holds method, instance, arguments
            // and join point, in the order the closure expects.
            Object supportResult = AspectManager.aspectOf().aroundMethodInvoke(new MethodAroundClosure(new Object[]
                    {isSupportPushMethod, null, args, Factory.makeJP(joinPointInvoke, null, isSupportPushMethod, null, args)}).linkClosureAndJoinPoint(16));
            // Unboxing a null or non-Boolean result throws; the exception is caught below and
            // false is returned.
            isOk = (boolean)supportResult;
            getLogger().info("oppoOK: bool=" + isOk);
            DeviceData.supportOppo = isOk ? 1 : 0;
        } catch (Exception e) {
            // Any failure returns false without writing the cache, so the check runs again on the
            // next call.
            getLogger().debug("oppoOK Exception: ", e);
        }
        return isOk;
    }

    /*
     *  是否存在gms ContentProvider
     *  @param context 上下文
     *  @return int 1 = true; 0 = false;
     */
    public static int hasGmsProvider(Context context) {
        boolean support = false;
        try {
            // Probes only for the provider authority; the lookup's result is not inspected beyond
            // null.
            ProviderInfo gmsPushProvider = context.getPackageManager().resolveContentProvider("com.google.android.gms.phenotype", 0);
            if (gmsPushProvider != null) {
                support = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (!support) {
            // Logs through android.util.Log directly, so this appears even when the kit logger is
            // not registered.
            Log.d("MLog", String.format("can't find gms contentProvider:%s", "com.google.android.gms.phenotype"));
        }
        // Returns 1 or 0 instead of a boolean.
        return support ? 1 : 0;
    }

    /**
     * Called by the closures' run methods when the advice proceeds. The JoinPoint parameter
     * matches the closure's state layout and is not read here.
     */
    static final Object invokeMethod(Method method, Object instance, Object[] args, JoinPoint thisJoinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(instance, args);
    }
    static final Cursor queryContentResolver(ContentResolver resolver, Uri url, String[] projection, String selection, String[] selectionArgs, String sortOrder, JoinPoint thisJoinPoint) {
        return resolver.query(url, projection, selection, selectionArgs, sortOrder);
    }
    static final List queryBroadcastReceivers(PackageManager packageManager, Intent intent, int flags, JoinPoint thisJoinPoint) {
        return packageManager.queryBroadcastReceivers(intent, flags);
    }
    /**
     * Static join-point descriptors for the three intercepted calls, each passed to Factory.makeJP
     * at its call site.
     */
    private static JoinPoint.StaticPart  joinPointQueryReceivers;
    private static JoinPoint.StaticPart  joinPointInvoke;
    private static JoinPoint.StaticPart  joinPointQueryProvider;
    static {
        initJoinPoints();
    }
    private static void initJoinPoints() {
        // The factory is tied to this class. Each makeSJP call below describes one call signature
        // for the advice.
        Factory factory = new Factory("PushkitUtil.java", PushUtil.class);

        joinPointInvoke = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 748);
        joinPointQueryProvider = factory.makeSJP("method-call", factory.makeMethodSig("11", "query", "android.content.ContentResolver", "android.net.Uri:[Ljava.lang.String;:java.lang.String:[Ljava.lang.String;:java.lang.String", "uri:projection:selection:selectionArgs:sortOrder", "", "android.database.Cursor"), 769);
        joinPointQueryReceivers = factory.makeSJP("method-call", factory.makeMethodSig("401", "queryBroadcastReceivers", "android.content.pm.PackageManager", "android.content.Intent:int", "arg0:arg1", "", "java.util.List"), 137);
    }

}
