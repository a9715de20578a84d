/*
 * Checks an activation code with a remote service and keeps the outcome in FeedbackPreferences.
 * The stored state is the pre-environment flag, the expiration time in seconds and the pass key.
 * isActivated reads that state back, and isExpired is shared by both paths to compare an
 * expiration against the current clock. A successful, unexpired check notifies listeners through
 * EventBus and then starts warmUp on a background thread.
 */
package com.renvozo.makeup.setting.license;

import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.startup.business.task.PushData;
import com.renvozo.makeup.startup.business.task.StartupTasks;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.config.FeedbackPreferences;
import com.renvozo.makeupcore.modular.model.PreEnvironmentChangedEvent;
import com.renvozo.makeupcore.modular.model.WarmUpFinishedEvent;
import com.renvozo.makeupcore.modular.router.SeniorMakeupModuleRouter;
import com.renvozo.makeupcore.net.HttpRequestUtil;
import com.renvozo.makeupcore.net.RequestCallback;
import com.renvozo.makeupcore.util.ThreadUtils;
import com.renvozo.makeupeditor.modelalbum.ModelAlbumParser;
import com.renvozo.makeupeditor.material.manager.MaterialManager;
import com.renvozo.makeupeditor.material.local.part.LocalPartMaterial;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 激活码管理
 */
public class ActivationManager {
    /**
     * 校验密钥
     */
    public static void verifyActivationCode(final String pass, final boolean isSilent, final ActivationCallback callback) {
        // The tester build sends the check to a separate host. The request is otherwise identical.
        String host = "https://api.cosmetics.example/pre";
        if (AppConfig.getConfig().isForTester()) {
            host = "https://apitest.cosmetics.example/pre";
        }
        HashMap<String, String> params = new HashMap<>(8);
        // pass must be non-null. Both prefix checks dereference it before any request is made.
        boolean isTest = pass.startsWith("mttest:");

        String secretKey = "mttest:";
        if (pass.startsWith("mtsecret:")) {
            secretKey = "mtsecret:";
        }

        // replace strips every occurrence of the prefix, not only a leading one. For example,
        // "mtsecret:abc" becomes "abc". A pass with neither prefix still has any "mttest:"
        // removed.
        String passKey = pass.replace(secretKey, "");
        params.put("pass", passKey);
        // callback may be null, so every branch checks it before use. On error, the callback gets
        // only onFailure.
        HttpRequestUtil.getInstance().requestAsync(host, params, null, new RequestCallback<String>() {
            @Override
            public void onError(int errorCode, String errorMessage, String errorJson) {
                super.onError(errorCode, errorMessage, errorJson);
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess(int responseCode, String content) {
                super.onSuccess(responseCode, content);
                // A non-200 code or an empty body skips parsing and ends in the onFailure call at
                // the bottom.
                if (responseCode == 200 && !TextUtils.isEmpty(content)) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        if (code == 0) {
                            // A valid test code only turns on the test environment. It returns
                            // without calling the callback and without storing the key.
                            if (isTest) {
                                FeedbackPreferences.setTestEnvironment(true);
                                return;
                            }

                            // The key is stored before the expiry check, so the expired branch
                            // below must clear it again.
                            FeedbackPreferences.setSecretPassKey(passKey);
                            JSONObject data = jsonObject.getJSONObject("data");
                            // The expiration is in seconds, because isExpired compares it with
                            // currentTimeMillis divided by 1000.
                            final long expiration = data.getLong("expiration");
                            // An expired code resets all three stored values to their inactive
                            // form: false, -1 and empty. The event tells listeners the environment
                            // changed.
                            if (isExpired(expiration)) {
                                FeedbackPreferences.setPreEnvironment(false);
                                FeedbackPreferences.setExpirationTime(-1);
                                FeedbackPreferences.setSecretPassKey("");
                                EventBus.getDefault().post(new PreEnvironmentChangedEvent());

                                if (callback != null) {
                                    callback.onFailure();
                                }
                                return;
                            }

                            FeedbackPreferences.setExpirationTime(expiration);
                            // A silent check refreshes only the expiration time. It leaves the
                            // pre-environment flag and listeners untouched.
                            if (!isSilent) {
                                FeedbackPreferences.setPreEnvironment(true);
                                EventBus.getDefault().post(new PreEnvironmentChangedEvent());
                            }

                            if (callback != null) {
                                callback.onSuccess();
                            }
                            warmUp();
                            return;
                        } else if (code == -1 || code == -2) {
                            if (!isTest) {
                                Debug.c("hsl_", "code===" + code);
                                FeedbackPreferences.setPreEnvironment(false);
                                FeedbackPreferences.setExpirationTime(-1);
                                FeedbackPreferences.setSecretPassKey("");
                            }
                        }

                        // A non-empty server message reaches the callback before onFailure does.
                        if (!TextUtils.isEmpty(msg) && callback != null) {
                            callback.onServerMessage(msg);
                        }

                        if (callback != null) {
                            callback.onFailure();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback == null) {
                            return;
                        }
                        callback.onFailure();
                    }
                    return;
                }

                if (callback == null) {
                    return;
                }
                callback.onFailure();
            }
        });
    }

    /**
     * Zero means "never expires". With the current time at 1000, an expiration of 1000 is still
     * valid, while 999 is expired.
     */
    public static boolean isExpired(long expirationTime) {
        long currentTime = System.currentTimeMillis() / 1000;
        if (expirationTime == 0 || currentTime <= expirationTime) {
            return false;
        }
        return true;
    }

    /**
     * The pre-environment flag takes priority over the stored expiration.
     */
    public static boolean isActivated() {
        if (FeedbackPreferences.isPreEnvironment()) {
            return true;
        }

        long expirationTime = FeedbackPreferences.getExpirationTime();
        // -1 is the value written whenever activation is cleared.
        if (expirationTime < 0) {
            return false;
        }

        if (expirationTime == 0) {
            return true;
        }

        return !isExpired(expirationTime);
    }

    public static void warmUp() {
        // The steps run in sequence on one background thread. WarmUpFinishedEvent is posted only
        // after the startup tasks and material loading calls have returned.
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                ModelAlbumParser.setMode(0);
                PushData.init();
                StartupTasks startupTasks = new StartupTasks();
                LocalPartMaterial.setEnabled(false);
                MaterialManager.getInstance().reload();
                startupTasks.prepare();
                startupTasks.start();
                SeniorMakeupModuleRouter.loadMaterialCourseAdData();
                EventBus.getDefault().post(new WarmUpFinishedEvent());
            }
        });
    }

    /**
     * For a single check, onServerMessage may be followed by onFailure.
     */
    public interface ActivationCallback {
        void onSuccess();

        void onFailure();

        void onServerMessage(String msg);
    }
}
