package com.renvozo.makeup.api;

import com.renvozo.makeupcore.bean.BannerResultEntity;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.net.BaseApi;
import com.renvozo.makeupcore.net.RequestCallback;
import com.renvozo.makeupcore.net.RequestParams;
import com.renvozo.makeupcore.util.LanguageUtils;

/**
 * Home banner list.
 */
public class BannerApi extends BaseApi {

    public void requestBanners(RequestCallback<BannerResultEntity> callback) {
        RequestParams params = new RequestParams();
        params.add("lang", LanguageUtils.getLanguage());
        String url = AppConfig.getConfig().isForTester() ? "https://api-test.example/banner/index" : "https://api.example/banner/index";
        request(url, params, "GET", callback);
    }
}
