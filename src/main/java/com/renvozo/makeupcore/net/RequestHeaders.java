/*
 * Builds a fresh map of shared headers (app version, access token and A/B test list), each added
 * only when non-empty, in the map form HttpRequestUtil's header-taking methods accept.
 */
package com.renvozo.makeupcore.net;

import android.text.TextUtils;

import com.renvozo.library.util.app.AppForegroundUtils;
import com.renvozo.makeupcore.abtest.ABTestingManager;
import com.renvozo.makeupcore.modular.router.UserCenterModuleRouter;

import java.util.HashMap;

public class RequestHeaders {

    public static HashMap<String, String> getCommonHeaders() {
        HashMap<String, String> headerParams = new HashMap<>(2);
        String appVersion = String.valueOf(AppForegroundUtils.getAppVersion());
        if (!TextUtils.isEmpty(appVersion)) {
            headerParams.put("app-version", appVersion);
        }
        String gid = "";
        if (!TextUtils.isEmpty(gid)) {
            headerParams.put("gid", gid);
        }
        String accessToken = UserCenterModuleRouter.getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            // Lowercase access-token here, where BaseRequest sends Access-Token; HTTP header names
            // compare case-insensitively.
            headerParams.put("access-token", accessToken);
        }

        // A failure reading the A/B list is printed and skipped, so the other headers are still
        // returned.
        try {
            String abList = ABTestingManager.getAbList();
            if (!TextUtils.isEmpty(abList)) {
                headerParams.put("ab-list", abList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return headerParams;
    }
}
