package com.renvozo.makeupshare.api;

import com.renvozo.makeupcore.net.ApiCallback;
import com.renvozo.makeupcore.net.BaseApi;
import com.renvozo.makeupcore.net.BaseRequest;
import com.renvozo.makeupcore.net.RequestParams;

/**
 * Loads the share platform list configured on the server.
 */
public class ShareOnlineApi extends BaseApi {

    public void requestShareOnline(ApiCallback<ShareOnlineBean> callback) {
        String url = BaseRequest.getBaseUrl().append("share/platforms.json").toString();
        request(url, new RequestParams(), "GET", callback);
    }
}
