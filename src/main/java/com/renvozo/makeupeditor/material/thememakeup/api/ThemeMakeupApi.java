package com.renvozo.makeupeditor.material.thememakeup.api;

import com.renvozo.makeupcore.net.ApiCallback;
import com.renvozo.makeupcore.net.BaseApi;
import com.renvozo.makeupcore.net.BaseRequest;
import com.renvozo.makeupcore.net.RequestParams;
import com.renvozo.makeupeditor.material.thememakeup.helper.ThemeMakeupRequestHelper;

/**
 * Loads the theme makeup categories configured on the server.
 */
public class ThemeMakeupApi extends BaseApi {

    public void requestCategories(ApiCallback<ThemeMakeupCategoryWrapperBean> callback) {
        String url = BaseRequest.getBaseUrl().append("makeup/categories.json").toString();
        ThemeMakeupRequestHelper.onRequested();
        request(url, new RequestParams(), "GET", callback);
    }
}
