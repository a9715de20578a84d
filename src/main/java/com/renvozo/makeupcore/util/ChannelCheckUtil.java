/*
 * Answers questions about the build's channel, using the channel id from AppConfig: whether it
 * counts as the Google channel, whether an update check should run, whether a URL points to an
 * apk, and whether the store id passes allow and exclude lists. The Google test is a
 * case-sensitive substring check, and the other checks either build on it or read the same id.
 */
package com.renvozo.makeupcore.util;

import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.app.AppForegroundUtils;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.modular.settings.ModularSettings;

/**
 * Google 渠道相关检测工具
 *
 */
public class ChannelCheckUtil {
    /**
     * Forced updates and a missing stored version also need a check; otherwise a check is needed
     * only when the installed version code differs from the stored one. A non-numeric stored value
     * makes parseInt throw, and this method does not catch it.
     */
    public static boolean needsUpdateCheck() {
        // 非 Google 渠道直接返回 true
        if (isGoogleChannel() == false) return true;
        if (ModularSettings.isUpdateForced()) return true;

        String showedVersion = ModularSettings.getShowedVersion();
        if (TextUtils.isEmpty(showedVersion)) return true;

        return AppForegroundUtils.getVersionCode() != Integer.parseInt(showedVersion);
    }

    /**
     * 检查入参在 Google 渠道下是否为 apk 链接
     *
     * @return 如果当前是 google 渠道且传入的是 apk 链接，返回 true
     */
    public static boolean isApkUrl(String url) {
        // lastIndexOf > 0 requires ".apk" somewhere after the first character; null or empty URLs
        // give false.
        return isGoogleChannel() && (TextUtils.isEmpty(url) == false) && (url.lastIndexOf(".apk") > 0);
    }

    /**
     * A non-empty allow list decides alone and the exclude list is then ignored; with no allow
     * list, every id passes unless it is excluded. Entries are not trimmed, so "a, b" holds " b".
     * Example: allowed "a,b" with id "b" gives true; allowed empty, excluded "b", id "b" gives
     * false. Any exception yields true.
     */
    public static boolean isAllowedForStore(String storeIdsAllowed, String storeIdsExcluded) {
        boolean result;
        try {
            String[] allowArray = TextUtils.isEmpty(storeIdsAllowed) ? null : storeIdsAllowed.split(",");
            String[] excludedArray = TextUtils.isEmpty(storeIdsExcluded) ? null : storeIdsExcluded.split(",");
            String storeId = AppConfig.getConfig().getChannelId();

            if (allowArray == null) {
                result = true;
                if (excludedArray != null) {
                    for (String excluded : excludedArray) {
                        if (excluded.equals(storeId)) {
                            return false;
                        }
                    }
                }
                return result;
            } else {
                for (String allow : allowArray) {
                    if (allow.equals(storeId)) {
                        result = true;
                        return result;
                    }
                }
                result = false;
                return result;
            }
        } catch (Exception e) {
            Debug.logException(e);
            result = true;
        }
        return result;
    }

    /**
     * 根据渠道配置，查看当前是否是 Google 渠道
     *
     * @return 如果是 google 渠道，返回 true
     */
    public static boolean isGoogleChannel() {
        return AppConfig.getConfig().getChannelId().contains("google");
    }
}
