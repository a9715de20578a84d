/*
 * Sends an encoded payload through the inherited request method, to one of two endpoints chosen by
 * the app config.
 */
package com.renvozo.makeup.ginsight;

import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.net.BaseNetClient;
import com.renvozo.makeupcore.net.ResponseCallback;

public class GuidSyncClient extends BaseNetClient {
    private String getSyncUrl() {
        // A tester config selects the test endpoint; any other config uses the production
        // endpoint.
        if (AppConfig.getConfig().isForTester()) {
            return "http://test.sync.example/guid_sync";
        } else {
            return "https://sync.example/guid_sync";
        }
    }

    public void uploadGuid(String data, ResponseCallback callback) {
        request(getSyncUrl(), data, callback);
    }
}
