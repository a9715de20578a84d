/*
 * Answers version questions using the installed version name, where a "_alpha" substring marks a
 * test build, and the beta_version meta-data entry.
 */
package com.renvozo.makeupcore.util;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.app.AppForegroundUtils;

/**
 * 当前工程版本相关校验
 */
public class VersionUtil {
    /**
     * 目前始终返回 true
     */
    public static boolean isAlwaysAllowed(String currentVersion, String serverVersion) {
        // Both arguments are ignored.
        return true;
    }

    /**
     * 测试包
     *
     * @return 判断是否是测试版本
     */
    public static boolean isAlphaBuild() {
        String currentVersion = AppForegroundUtils.getVersionName();
        return currentVersion.contains("_alpha");
    }

    /**
     * 返回主版本
     *
     * @return 去除alpha后缀的基础版本
     */
    public static String getBaseVersion() {
        String currentVersion = AppForegroundUtils.getVersionName();
        // Removes every "_alpha" occurrence, so "2.1_alpha" becomes "2.1".
        return currentVersion.replace("_alpha", "");
    }

    /**
     * 返回内测版本
     */
    public static String getBetaVersion() {
        return MetaDataUtil.getValue(BaseApplication.getApplication(), "beta_version");
    }


}
