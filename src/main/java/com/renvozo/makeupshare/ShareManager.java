/*
 * Process-wide holder that loads the share platform configuration once. getInstance lazily creates
 * the single instance under a lock. loadShareOnline marks itself loaded first, then requests the
 * online list when the network is up, or applies the default list through ThreadUtils.execute when
 * it is not. Every path ends in SharePlatformManager.updatePlatforms.
 */
package com.renvozo.makeupshare;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.bean.MakeupDbHolder;
import com.renvozo.makeupcore.net.ApiCallback;
import com.renvozo.makeupcore.util.ThreadUtils;
import com.renvozo.makeupshare.api.ShareOnlineApi;
import com.renvozo.makeupshare.api.ShareOnlineBean;
import com.renvozo.makeupshare.util.ShareConfig;
import com.renvozo.makeupshare.platform.SharePlatformManager;

/**
 * 分享管理类
 */
public class ShareManager {
    /**
     * Never cleared here, not even by clearCache, so a failed or offline load is not retried.
     */
    private boolean loaded;
    private static ShareManager instance;

    private ShareManager() {
    }

    public synchronized static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    public void loadShareOnline(ShareCallback callback) {
        if (loaded) {
            return;
        }
        // Set before the request starts, so a second call made while the first is in flight also
        // returns at once.
        loaded = true;
        if (com.renvozo.library.util.net.NetworkUtils.isNetworkAvailable(BaseApplication.a())) {
            new ShareOnlineApi().requestShareOnline(
                    new ApiCallback<ShareOnlineBean>() {
                        @Override
                        public void onSuccess(int code, ShareOnlineBean bean) {
                            super.onSuccess(code, bean);
                            // The server data replaces the platform list, and then the caller is
                            // notified.
                            SharePlatformManager.getInstance().updatePlatforms(bean.getData());
                            if (callback != null) {
                                callback.onComplete();
                            }
                        }

                        @Override
                        public void onResponse(int code, String msg) {
                            super.onResponse(code, msg);
                            Debug.c(
                                    "MakeupShareSDK",
                                    "loadShareOnline,onResponse() called with: statusCode = "
                                            + "[" + code + "], text = [" + msg + "]");
                        }

                        @Override
                        public void onFailure(int code, String data, String exception) {
                            // A failed request falls back to the default data and still notifies
                            // the caller, so onComplete fires on both success and failure.
                            super.onFailure(code, data, exception);
                            SharePlatformManager.getInstance()
                                    .updatePlatforms(MakeupDbHolder.getDefaultShareData());
                            if (callback != null) {
                                callback.onComplete();
                            }
                        }
                    });
        } else {
            // 网络未连接时，直接使用默认数据。
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // Offline, the defaults are applied and the callback is not invoked on this
                    // path.
                    SharePlatformManager.getInstance().updatePlatforms(MakeupDbHolder.getDefaultShareData());
                }
            });
        }
    }

    public void clearCache() {
        ShareConfig.clear();
    }
}
