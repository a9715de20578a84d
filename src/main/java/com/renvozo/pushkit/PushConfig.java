/*
 * Persists push settings and device identity in a shared-preferences store named "InnerConfig"
 * through SpUtils, one key per value, so settings survive restarts and every caller of the
 * singleton sees the same data. Identity and locale setters compare the new value with the stored
 * one and, on a real change, raise a reupload flag (and, for uid, gid and imei, a rebind-alias
 * flag); a uid, gid or imei that is cleared is parked under an "_un" key until clearUnboundInfo
 * removes it. The routing mode in key_combine drives getPushChannels and hasValidTokens: mode 0
 * uses one stored channel, and mode 1 uses MT_PUSH plus an optional sub-channel. Tokens are
 * persisted per channel as "id_token" strings, while tokens waiting to be bound live only in an
 * in-memory SparseArray behind the instance lock. applicationContext must be assigned before any
 * preference access, and getWorkThread lazily starts one shared background HandlerThread.
 */
package com.renvozo.pushkit;

import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.webkit.URLUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;
import com.renvozo.pushkit.sdk.info.TokenInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushConfig {
    /**
     * Created eagerly when the class loads, so getInstance normally returns this same object
     * without locking.
     */
    private static PushConfig instance = new PushConfig();

    public static String sdkVersion = "2.3.17";

    private static final int randomOffset = new Random().nextInt(60 * 60) + 7 * 60 * 60;

    /**
     * Falls back to the NONE channel's id when no single channel was saved; callers filter the
     * result with PushChannel.isValid.
     */
    private int getSingleChannelId() {
        return SpUtils.getInt(applicationContext, "InnerConfig", "key_single_channel", PushChannel.NONE.getPushChannelId());
    }

    private String getVersion() {
        return SpUtils.getString(applicationContext, "InnerConfig", "key_version", "");
    }

    private String getOsVersion() {
        return SpUtils.getString(applicationContext, "InnerConfig", "key_os_version", "");
    }


    /**
     * Returns true only when the current mode has every token it needs. Mode 0 needs a non-empty
     * token for the single channel, and mode 1 needs non-empty tokens for both MT_PUSH and the
     * sub-channel. An unset mode (-1) or any other value gives false. In mode 1 with no valid
     * sub-channel, getCombineChannelTokenInfo returns null, so the result is false even though
     * getPushChannels would list MT_PUSH alone.
     */
    public boolean hasValidTokens() {
        int combine = getCombine();
        // 0: 单通道, 1: 融合推送
        if (combine == 0) {
            TokenInfo token = getSingleChannelTokenInfo();
            if (token != null && !TextUtils.isEmpty(token.deviceToken)) {
                return true;
            } else {
                return false;
            }
        } else if (combine == 1) {
            TokenInfo mainToken = getTokenInfo(PushChannel.MT_PUSH);
            TokenInfo subToken = getCombineChannelTokenInfo();
            if (mainToken != null && !TextUtils.isEmpty(mainToken.deviceToken)
                    && subToken != null && !TextUtils.isEmpty(subToken.deviceToken)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public int getShowNewNotification() {
        // 默认要把通知秀出来
        return SpUtils.getInt(applicationContext, "InnerConfig", "key_show_new_notification", 1);
    }

    /**
     * Decodes the stored JSON string array with Gson and returns null when nothing is stored,
     * unlike getBeenWakeList. A malformed stored string makes Gson throw instead of returning
     * null.
     */
    public List<String> getToWakeList() {
        String wake = SpUtils.getString(applicationContext, "InnerConfig", "key_to_wake", "");
        List<String> ret = null;
        if (!TextUtils.isEmpty(wake)) {
            ret = new Gson().fromJson(wake, new TypeToken<List<String>>() {
            }.getType());
        }
        return ret;
    }

    /**
     * Same decoding as getToWakeList, read from the success key; this also returns null when
     * empty.
     */
    public List<String> getToWakeSuccessList() {
        String wake = SpUtils.getString(applicationContext, "InnerConfig", "key_to_wake_success", "");
        List<String> ret = null;
        if (!TextUtils.isEmpty(wake)) {
            ret = new Gson().fromJson(wake, new TypeToken<List<String>>() {
            }.getType());
        }
        return ret;
    }

    public List<String> getBeenWakeList() {
        String wake = SpUtils.getString(applicationContext, "InnerConfig", "key_been_wake", "");
        List<String> ret = null;

        if (!TextUtils.isEmpty(wake)) {
            ret = new Gson().fromJson(wake, new TypeToken<List<String>>() {
            }.getType());
        }

        // Gson yields null for an absent or JSON-null value, so an empty LinkedList is substituted
        // and callers can always iterate or add.
        if (ret == null) {
            ret = new LinkedList<>();
        }

        return ret;
    }

    public void clearLightPush() {
        SpUtils.remove(applicationContext, "InnerConfig", "key_light_push");
    }

    public String getLightPush() {
        return SpUtils.getString(applicationContext, "InnerConfig", "key_light_push", "");
    }

    public boolean isUseHttpSig() {
        return SpUtils.getBoolean(applicationContext, "InnerConfig", "key_use_httpSig", false);
    }

    public boolean isUseJpush() {
        return SpUtils.getBoolean(applicationContext, "InnerConfig", "key_use_jpush", false);
    }

    /**
     * The defaults 0 and 24 cover the whole day when no window was saved; setStartEndHour stores
     * both values without checking their order or range.
     */
    public Pair<Integer, Integer> getStartEndHour() {
        int start = SpUtils.getInt(applicationContext, "InnerConfig", "key_start_hour", 0);
        int end = SpUtils.getInt(applicationContext, "InnerConfig", "key_end_hour", 24);
        return new Pair<>(start, end);
    }

    public Boolean isSelfWake() {
        return SpUtils.getBoolean(applicationContext, "InnerConfig", "key_self_wake", false);
    }

    public long getSelfWakeInterval() {
        return SpUtils.getLong(applicationContext, "InnerConfig", "key_self_wake_interval", 0L);
    }

    public Boolean isNotificationPermission() {
        return SpUtils.getBoolean(applicationContext, "InnerConfig", "key_notification_permission", false);
    }

    /**
     * The field is assigned at class load, so this returns the preloaded instance; the method
     * itself takes no lock.
     */
    public static PushConfig getInstance() {
        if (instance == null) {
            instance = new PushConfig();
        }
        return instance;
    }

    public String getGid() {
        return SpUtils.getString(applicationContext, "InnerConfig", "key_gid", "");
    }

    public String getUnboundGid() {
        return SpUtils.getString(applicationContext, "InnerConfig", "key_gid_un", "");
    }

    public String getImei() {
        return SpUtils.getString(applicationContext, "InnerConfig", "key_imei", "");
    }

    public String getUnboundImei() {
        return SpUtils.getString(applicationContext, "InnerConfig", "key_imei_un", "");
    }

    /**
     * 清除待解绑的 gid、uid 和 imei
     */
    public void clearUnboundInfo() {
        // Removes the three keys that setGid, setUid and setImei park old values under, so
        // getUnboundGid and getUnboundImei return "" and getUnboundUid returns 0 afterwards.
        SpUtils.remove(applicationContext, "InnerConfig", "key_gid_un");
        SpUtils.remove(applicationContext, "InnerConfig", "key_uid_long_un");
        SpUtils.remove(applicationContext, "InnerConfig", "key_imei_un");
    }

    /**
     * Zero means no uid. For example, if key_uid_long is absent and the legacy key_uid holds "42",
     * then 42 is written to key_uid_long and returned. If it holds "abc" or "0", nothing is
     * migrated, the legacy key is still removed and 0 is returned.
     */
    public long getUid() {
        long uid = SpUtils.getLong(applicationContext, "InnerConfig", "key_uid_long", 0L);
        if (uid == 0) {
            //兼容老用户，从key_uid将uid读取出来，并将string转long，存到KEY_UID_LONG中，同时移除key_uid。
            String uidStr = SpUtils.getString(applicationContext, "InnerConfig", "key_uid", "");
            if (TextUtils.isEmpty(uidStr)) {
                // The legacy key is already empty here, so returning early skips nothing that
                // matters.
                return uid;
            }
            try {
                long user = Long.parseLong(uidStr);
                if (user != 0) {
                    SpUtils.putLong(applicationContext, "InnerConfig", "key_uid_long", user);
                    uid = user;
                }
            } catch (Exception e) {
                // do nothing
            } finally {
                // Runs even when parsing fails, so a bad legacy string is dropped once instead of
                // being re-parsed on every call.
                SpUtils.remove(applicationContext, "InnerConfig", "key_uid");
            }
        }
        //将无用的key_uid移除。
        SpUtils.remove(applicationContext, "InnerConfig", "key_uid");
        return uid;
    }


    public long getUnboundUid() {
        return SpUtils.getLong(applicationContext, "InnerConfig", "key_uid_long_un", 0L);
    }

    public String getLang() {
        return SpUtils.getString(applicationContext, "InnerConfig", "key_lang", "");
    }

    public String getFlavor() {
        return SpUtils.getString(applicationContext, "InnerConfig", "key_flavor", "");
    }

    /**
     * Builds the channel list from the stored mode. Mode 0 gives one element if the stored id is
     * valid. Mode 1 always puts MT_PUSH first and appends the sub-channel only when its id is
     * valid. The result is null for an unset or unknown mode, or for mode 0 with an invalid id, so
     * callers must check for null.
     */
    public static PushChannel[] getPushChannels() {
        PushConfig config = PushConfig.getInstance();
        PushChannel[] channels = null;
        int combine = config.getCombine();
        if (combine == 0) {
            int channelId = config.getSingleChannelId();
            if (PushChannel.isValid(channelId)) {
                channels = new PushChannel[1];
                channels[0] = PushChannel.getPushChannel(channelId);
            }
        } else if (combine == 1) {
            // A sub-channel id of NONE is not valid, so the else branch returns MT_PUSH alone.
            int channelId = config.getCombineChannel();
            if (PushChannel.isValid(channelId)) {
                PushChannel channel = PushChannel.getPushChannel(channelId);
                // MT 推送必须存在
                channels = new PushChannel[2];
                channels[0] = PushChannel.MT_PUSH;
                channels[1] = channel;
            } else {
                channels = new PushChannel[1];
                channels[0] = PushChannel.MT_PUSH;
            }
        }
        return channels;
    }

    /**
     * 获取融合推送使用的子推道，未设置时为 {@link PushChannel#NONE} 的通道号
     *
     * @return 融合推送下的子推道
     */
    public int getCombineChannel() {
        return SpUtils.getInt(applicationContext, "InnerConfig", "key_combine_channel", PushChannel.NONE.getPushChannelId());
    }

    public String getCountry() {
        return SpUtils.getString(applicationContext, "InnerConfig", "key_country", "");
    }

    public long getBindTokenLastTime() {
        return SpUtils.getLong(applicationContext, "InnerConfig", "key_bind_token_last_time", 0L);
    }

    public long getSelfWakeTime() {
        return SpUtils.getLong(applicationContext, "InnerConfig", "key_self_wake_time", 0L);
    }

    /**
     * Switches the mode to 0 but leaves key_combine_channel in place, so isChannelEnabled still
     * matches that stored sub-channel.
     */
    public PushConfig setSingleChannel(int channelId) {
        PushUtil.getLogger().log("set single channel id=" + channelId);
        SpUtils.putInt(applicationContext, "InnerConfig", "key_single_channel", channelId);
        getInstance().setCombine(0);
        return this;
    }

    /**
     * A null or empty version is ignored, so a blank value never overwrites the stored one; only a
     * real change marks the data for reupload.
     */
    public PushConfig setVersion(String version) {
        String stored = getVersion();
        if (!TextUtils.isEmpty(version) && !stored.equals(version)) {
            setReuploadFlag(true);
            SpUtils.putString(applicationContext, "InnerConfig", "key_version", version);
        }
        return this;
    }

    /**
     * Same change detection as setVersion, applied to the OS version.
     */
    public PushConfig setOsVersion(String os) {
        String stored = getOsVersion();
        if (!TextUtils.isEmpty(os) && !stored.equals(os)) {
            setReuploadFlag(true);
            SpUtils.putString(applicationContext, "InnerConfig", "key_os_version", os);
        }
        return this;
    }
    /**
     * Same change detection as setVersion, applied to the flavor.
     */
    public PushConfig setFlavor(String flavor) {
        String stored = getFlavor();
        if (!TextUtils.isEmpty(flavor) && !stored.equals(flavor)) {
            setReuploadFlag(true);
            SpUtils.putString(applicationContext, "InnerConfig", "key_flavor", flavor);
        }
        return this;
    }

    private PushConfig setCombine(int type) {
        PushUtil.getLogger().log("setCombine type=" + type);
        SpUtils.putInt(applicationContext, "InnerConfig", "key_combine", type);
        return this;
    }

    /**
     * Stores the sub-channel first, then raises the mode and the reupload flag only when the mode
     * actually changes to 1. Replacing the sub-channel while already in mode 1 does not raise the
     * flag.
     */
    public PushConfig setCombineChannel(int channelId) {
        SpUtils.putInt(applicationContext, "InnerConfig", "key_combine_channel", channelId);
        if (getCombine() != 1) {
            getInstance().setCombine(1);
            getInstance().setReuploadFlag(true);
        }
        return this;
    }

    /**
     * Passing 0 parks a non-zero old uid in key_uid_long_un for later unbinding; a different
     * non-zero uid raises the rebind and reupload flags instead. Example: stored 5 and setUid(0)
     * gives key_uid_long_un=5 and key_uid_long=0; stored 5 and setUid(7) sets both flags and parks
     * nothing. Calling getUid first lets a legacy string uid count as the old value.
     */
    public PushConfig setUid(long uid) {
        // 保留旧数据，当uid改变时，需要取消旧uid的绑定
        long oldUid = getUid();
        if (uid == 0) {
            if (oldUid != 0) {
                SpUtils.putLong(applicationContext, "InnerConfig", "key_uid_long_un", oldUid);
            }
        } else if (oldUid != uid) {
            setReBindAliasFlag(true);
            setReuploadFlag(true);
        }
        // Written in every case, and the legacy string key is dropped so that getUid's migration,
        // which runs only when the long value is 0, cannot later restore an old uid over a
        // deliberate 0.
        SpUtils.putLong(applicationContext, "InnerConfig", "key_uid_long", uid);
        SpUtils.remove(applicationContext, "InnerConfig", "key_uid");
        return this;
    }

    /**
     * 设置融合推送可用的子推道
     *
     * @return this
     */
    public PushConfig setChannelArray(String channelArray) {
        // Stored as the raw string without parsing; getChannelArray returns it unchanged, or ""
        // when unset.
        SpUtils.putString(applicationContext, "InnerConfig", "key_channel_array", channelArray);
        return this;
    }

    public String getChannelArray() {
        return SpUtils.getString(applicationContext, "InnerConfig", "key_channel_array", "");
    }

    /**
     * Same change detection as setVersion, applied to the language.
     */
    public PushConfig setLang(String lang) {
        String l = getLang();
        if (!TextUtils.isEmpty(lang) && !l.equals(lang)) {
            setReuploadFlag(true);
            SpUtils.putString(applicationContext, "InnerConfig", "key_lang", lang);
        }
        return this;
    }

    /**
     * Same change detection as setVersion, applied to the country.
     */
    public PushConfig setCountry(String country) {
        String c = getCountry();
        if (!TextUtils.isEmpty(country) && !c.equals(country)) {
            setReuploadFlag(true);
            SpUtils.putString(applicationContext, "InnerConfig", "key_country", country);
        }
        return this;
    }

    public String getAppLang() {
        return SpUtils.getString(applicationContext, "InnerConfig", "key_app_lang", "");
    }

    /**
     * Unlike setLang, there is no empty check, so an empty string replaces a stored value and
     * raises the reupload flag; a null appLang compares unequal and is passed to
     * SpUtils.putString.
     */
    public PushConfig setAppLang(String appLang) {
        String l = getAppLang();
        if (!l.equals(appLang)) {
            setReuploadFlag(true);
            SpUtils.putString(applicationContext, "InnerConfig", "key_app_lang", appLang);
        }
        return this;
    }

    public boolean isDebug() {
        return SpUtils.getBoolean(applicationContext, "InnerConfig", "key_debug", false);
    }

    /**
     * Adds a trailing slash so paths can be appended directly; an empty or null host is stored as
     * given, and getHost then falls back to the default.
     */
    public PushConfig setHost(String host) {
        if (!TextUtils.isEmpty(host)) {
            if (!host.endsWith("/")) {
                host = host + "/";
            }
        }

        SpUtils.putString(applicationContext, "InnerConfig", "key_host", host);
        return this;
    }

    public String getHost() {
        String host = SpUtils.getString(applicationContext, "InnerConfig", "key_host", "");
        // Only http or https URLs pass URLUtil.isNetworkUrl. Anything else, including the empty
        // default, is replaced by getDefaultHost, which chooses by the debug flag.
        boolean ok = URLUtil.isNetworkUrl(host);
        if (ok) {
            if (!host.endsWith("/")) {
                host = host + "/";
            }
        } else {
            host = getDefaultHost();
        }

        return host;
    }

    public String getDefaultHost() {
        return PushConfig.getPushUrl(isDebug());
    }

    /**
     * Per-channel flag kept under "key_NO_wake" followed by the decimal id, for example
     * key_NO_wake3 for channel 3; isNoWake treats only the stored value 1 as set.
     */
    public void setNoWake(int channelId) {
        SpUtils.putInt(applicationContext, "InnerConfig", "key_NO_wake" + Integer.toString(channelId), 1);
    }

    public void setSelfWake(boolean isSelfWake) {
        SpUtils.putBoolean(applicationContext, "InnerConfig", "key_self_wake", isSelfWake);
    }

    public void setSelfWakeTime(long lastWakeTime) {
        SpUtils.putLong(applicationContext, "InnerConfig", "key_self_wake_time", lastWakeTime);
    }


    public void setSelfWakeInterval(long interval) {
        SpUtils.putLong(applicationContext, "InnerConfig", "key_self_wake_interval", interval);
    }

    public void setStartEndHour(int start, int end) {
        SpUtils.putInt(applicationContext, "InnerConfig", "key_start_hour", start);
        SpUtils.putInt(applicationContext, "InnerConfig", "key_end_hour", end);
    }

    public boolean isNoWake(int channelId) {
        return SpUtils.getInt(applicationContext, "InnerConfig", "key_NO_wake" + Integer.toString(channelId), 0) == 1;
    }

    public PushConfig setDebug(boolean debug) {
        SpUtils.putBoolean(applicationContext, "InnerConfig", "key_debug", debug);
        return this;
    }

    public PushConfig setBindTokenLastTime(long time) {
        SpUtils.putLong(applicationContext, "InnerConfig", "key_bind_token_last_time", time);
        return this;
    }

    public PushConfig setDeviceId(String deviceId) {
        SpUtils.putString(applicationContext, "InnerConfig", "key_device_id", deviceId);
        return this;
    }

    public String getDeviceId() {
        return SpUtils.getString(applicationContext, "InnerConfig", "key_device_id", "");
    }

    /**
     * The key is "key_latest_wake_" followed by the type string; getLatestWakeTime returns 0 for a
     * type that was never recorded.
     */
    public void setLatestWakeTime(String type, long time) {
        SpUtils.putLong(applicationContext, "InnerConfig", "key_latest_wake_" + type, time);
    }

    /**
     * Expects a JSON string array, which getToWakeList decodes with Gson; the value is not
     * validated here.
     */
    public void setToWakeList(String value) {
        SpUtils.putString(applicationContext, "InnerConfig", "key_to_wake", value);
    }

    public void setToWakeSuccessList(String value) {
        SpUtils.putString(applicationContext, "InnerConfig", "key_to_wake_success", value);
    }

    public void setBeenWakeList(String value) {
        SpUtils.putString(applicationContext, "InnerConfig", "key_been_wake", value);
    }

    public void setNotificationPermission(boolean value) {
        SpUtils.putBoolean(applicationContext, "InnerConfig", "key_notification_permission", value);
    }

    public long getLatestWakeTime(String type) {
        return SpUtils.getLong(applicationContext, "InnerConfig", "key_latest_wake_" + type, 0L);
    }

    /**
     * 设置新的别名，需要与旧的别名比较，来确定是否需要重新绑定
     *
     * @param gid 新别名
     * @return config实例
     */
    public PushConfig setGid(String gid) {
        // 保留旧数据，当gid改变时，需要取消旧gid的绑定
        String oldGid = SpUtils.getString(applicationContext, "InnerConfig", "key_gid", "");
        // Clearing the alias parks the previous non-empty gid under key_gid_un so it can be
        // unbound; setting a new value raises the flags instead and parks nothing.
        if (TextUtils.isEmpty(gid)) {
            if (!TextUtils.isEmpty(oldGid)) {
                SpUtils.putString(applicationContext, "InnerConfig", "key_gid_un", oldGid);
            }
        } else if (!oldGid.equals(gid)) {
            // gid 改变，需要重新绑定并上报
            setReBindAliasFlag(true);
            setReuploadFlag(true);
        }

        // Written even when empty, so after the old alias is parked the current gid reads back as
        // "".
        SpUtils.putString(applicationContext, "InnerConfig", "key_gid", gid);
        return this;
    }

    /**
     * 设置新的IMEI，需要与旧的IMEI比较，来确定是否需要重新绑定
     *
     * @param imei 新IMEI
     * @return config实例
     */
    public PushConfig setImei(String imei) {
        // 保留旧数据，当imei改变时，需要取消旧imei的绑定
        String oldImei = SpUtils.getString(applicationContext, "InnerConfig", "key_imei", "");

        // Follows the same parking and flag rules as setGid, using key_imei_un for the previous
        // value.
        if (TextUtils.isEmpty(imei)) {
            if (!TextUtils.isEmpty(oldImei)) {
                SpUtils.putString(applicationContext, "InnerConfig", "key_imei_un", oldImei);
            }
        } else if (!oldImei.equals(imei)) {
            // imei 改变，需要重新绑定并上报
            setReBindAliasFlag(true);
            setReuploadFlag(true);
        }

        SpUtils.putString(applicationContext, "InnerConfig", "key_imei", imei);
        return this;
    }

    public PushConfig setReBindAliasFlag(boolean isRe) {
        SpUtils.putBoolean(applicationContext, "InnerConfig", "key_re_bind_alias_flag", isRe);
        return this;
    }

    public boolean isReuploadFlag() {
        return SpUtils.getBoolean(applicationContext, "InnerConfig", "key_reupload_flag", false);
    }

    public PushConfig setReuploadFlag(boolean reuploadFlag) {
        SpUtils.putBoolean(applicationContext, "InnerConfig", "key_reupload_flag", reuploadFlag);
        return this;
    }

    public boolean isReBindAliasFlag() {
        return SpUtils.getBoolean(applicationContext, "InnerConfig", "key_re_bind_alias_flag", false);
    }

    /**
     * 保存 Token 信息到本地
     *
     * @param tokenInfo: Token信息
     */
    public void saveTokenInfo(TokenInfo tokenInfo) {
        if (tokenInfo == null) {
            return;
        }
        // A null token is rejected, but an empty one is still saved here, whereas
        // setPendingTokenInfo rejects empty tokens.
        if (tokenInfo.pushChannel == null || tokenInfo.deviceToken == null) {
            return;
        }
        int channelId = tokenInfo.pushChannel.getPushChannelId();
        if (!PushChannel.isValid(channelId)) {
            return;
        }
        String channelIdStr = Integer.toString(channelId);
        String channelKey = "key_token_info_" + channelIdStr;
        // The value is "<id>_<token>". For example, channel 2 with token abc gives
        // key_token_info_2 = "2_abc". getTokenInfoByKey splits at the first underscore, so
        // underscores inside the token are kept.
        String tokenValue = channelIdStr + "_" + tokenInfo.deviceToken;
        SpUtils.putString(applicationContext, "InnerConfig", channelKey, tokenValue);
    }

    /**
     * 根据通道号获取设备的 TokenInfo
     *
     * @param channelId: PushChannelId
     * @return TokenInfo of the PushChannelId
     */
    public TokenInfo getTokenInfoByChannel(int channelId) {
        // An invalid id returns null without reading storage.
        if (!PushChannel.isValid(channelId)) {
            return null;
        }
        String channelKey = "key_token_info_" + Integer.toString(channelId);
        return getTokenInfoByKey(channelKey);
    }

    public TokenInfo getTokenInfo(PushChannel channel) {
        if (channel != null) {
            return getTokenInfoByChannel(channel.getPushChannelId());
        }
        return null;
    }

    /**
     * Reads the token of whichever channel setSingleChannel last stored, whatever the current mode
     * is.
     */
    public TokenInfo getSingleChannelTokenInfo() {
        int channelId = getSingleChannelId();
        if (PushChannel.isValid(channelId)) {
            return getTokenInfoByChannel(channelId);
        }

        return null;
    }

    /**
     * Reads the token of the stored sub-channel; it returns null while the sub-channel is NONE.
     */
    public TokenInfo getCombineChannelTokenInfo() {
        int channelId = getCombineChannel();
        if (PushChannel.isValid(channelId)) {
            return getTokenInfoByChannel(channelId);
        }

        return null;
    }

    /**
     * 获取该通道待绑定的 Token
     */
    public synchronized TokenInfo getPendingTokenInfo(int channelId) {
        // SparseArray.get returns null when no token is pending for the channel.
        return pendingTokenInfos.get(channelId);
    }

    /**
     * 清空待绑定的Token
     */
    public synchronized void clearPendingTokenInfos() {
        PushUtil.getLogger().log("clearPendingTokenInfo");
        pendingTokenInfos.clear();
    }

    /**
     * Kept in memory only, so it is lost when the process dies; the three methods that use it are
     * synchronized on this instance.
     */
    private SparseArray<TokenInfo> pendingTokenInfos = new SparseArray<>();

    /**
     * 设置待绑定Token
     *
     * @param tokenInfo: Token信息
     */
    public synchronized boolean setPendingTokenInfo(TokenInfo tokenInfo) {
        // Returns false instead of storing an unusable entry. A later valid token for the same
        // channel replaces the earlier one.
        if (tokenInfo == null
                || tokenInfo.pushChannel == null
                || TextUtils.isEmpty(tokenInfo.deviceToken)) {
            return false;
        }
        int channelId = tokenInfo.pushChannel.getPushChannelId();
        if (!PushChannel.isValid(channelId)) {
            return false;
        }

        PushUtil.getLogger().log("setPendingTokenInfo " + tokenInfo.pushChannel.name());
        pendingTokenInfos.put(channelId, tokenInfo);
        return true;
    }

    /**
     * 解析本地保存的 Token 信息
     *
     * @return TokenInfo parsed
     */
    public TokenInfo getTokenInfoByKey(String key) {
        String channelStr = SpUtils.getString(applicationContext, "InnerConfig", key, "");
        if (TextUtils.isEmpty(channelStr)) {
            return null;
        }

        // Splits at the first underscore, so "2_abc" gives channel 2 and token "abc"; a
        // non-numeric prefix makes parseInt throw, which is caught below and returns null.
        int index = channelStr.indexOf('_');
        String pushChannelStr = channelStr.substring(0, index);
        String deviceToken = channelStr.substring(index + 1);
        int pushChannelId;
        try {
            pushChannelId = Integer.parseInt(pushChannelStr);
            return new TokenInfo(PushChannel.getPushChannel(pushChannelId), deviceToken);
        } catch (Exception e) {
            PushUtil.getLogger().log("getTokenInfo parse failed ", e);
            return null;
        }
    }

    public void setShowLog(boolean show) {
        SpUtils.putBoolean(applicationContext, "InnerConfig", "key_show_log", show);
    }

    public void setUseHttpSig(boolean useSigHttp) {
        SpUtils.putBoolean(applicationContext, "InnerConfig", "key_use_httpSig", useSigHttp);
    }
    public void setUseJpush(boolean use) {
        SpUtils.putBoolean(applicationContext, "InnerConfig", "key_use_jpush", use);
    }

    public void saveLightPush(List<Pair<PushInfo, PushChannel>> lightPushList) {
        // A null or empty list removes the key instead of storing an empty array.
        if (lightPushList == null || lightPushList.size() == 0) {
            clearLightPush();
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray();
            for (Pair<PushInfo, PushChannel> pair : lightPushList) {
                JSONObject json = new JSONObject();
                // Each pair becomes an object with the payload and the numeric channel id. On a
                // JSONException nothing is written, so the previously stored value stays.
                json.put("payload", pair.first.payload);
                json.put("channelId", pair.second.getPushChannelId());
                jsonArray.put(json);
            }

            String lightPushString = jsonArray.toString();
            SpUtils.putString(applicationContext, "InnerConfig", "key_light_push", lightPushString);
        } catch (JSONException e) {
            PushUtil.getLogger().log("set light push cache", e);
        }
    }

    /**
     * Returns whether the stored value changed; only a change raises the reupload flag.
     */
    public boolean setShowNewNotification(int showNewNotification) {
        if (getShowNewNotification() == showNewNotification) {
            return false;
        }
        SpUtils.putInt(applicationContext, "InnerConfig", "key_show_new_notification", showNewNotification);
        getInstance().setReuploadFlag(true);
        PushUtil.getLogger().log("set show new notification : " + showNewNotification + " and reupload true.");
        return true;
    }

    public boolean setSilent(int silent) {
        // The default -1 stands for never set, so the first call with any other value counts as a
        // change and raises the reupload flag.
        int oldSilent = SpUtils.getInt(applicationContext, "InnerConfig", "key_silent", -1);
        if (oldSilent != silent) {
            SpUtils.putInt(applicationContext, "InnerConfig", "key_silent", silent);
            getInstance().setReuploadFlag(true);
            PushUtil.getLogger().log("set new silent : " + silent + " and reupload true.");
            return true;
        }
        return false;
    }

    /**
     * 获取融合推送的类型
     *
     * @return 0 单通道，1 融合推送，未设置时为 -1
     */
    public int getCombine() {
        return SpUtils.getInt(applicationContext, "InnerConfig", "key_combine", -1);
    }

    /**
     * 判断链接通道是否可用
     *
     * @param channel pushchannel
     * @return true可用，否则false
     */
    public boolean isChannelEnabled(PushChannel channel) {
        // Matches the stored sub-channel, then the single channel, then MT_PUSH, whatever the
        // current mode is. A channel that was used before a mode switch can therefore still match,
        // and a null channel throws NullPointerException.
        int channelCode = channel.getPushChannelId();
        if (channelCode == getCombineChannel()) {
            return true;
        } else if (channelCode == getSingleChannelId()) {
            return true;
        } else {
            if (channelCode == PushChannel.MT_PUSH.getPushChannelId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Volatile so the double-checked locking in getWorkThread publishes a fully started thread.
     */
    private static volatile HandlerThread workThread;
    /**
     * Must be set before any SpUtils-backed getter or setter runs, since every preference call
     * passes it.
     */
    public static volatile Context applicationContext;

    /**
     * getDefaultHost calls this with the debug flag, so debug mode switches the fallback host.
     */
    public static String getPushUrl(boolean isTestEnv) {
        return isTestEnv ? "http://prepush.example/" : "https://push.example/";
    }

    public static HandlerThread getWorkThread() {
        if (workThread == null) {
            synchronized (PushConfig.class) {
                if (workThread == null) {
                    // The thread is started before it is assigned to the volatile field, so other
                    // threads never get back a thread whose looper has not begun.
                    HandlerThread handlerThread = new HandlerThread("pushkit_work");
                    handlerThread.start();
                    workThread = handlerThread;
                }
            }
        }
        return workThread;
    }

    public static String getTestPushUrl(boolean isTestEnv) {
        return isTestEnv ? "http://testpush.example/" : "https://pushapi.example/";
    }
}
