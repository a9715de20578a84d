/*
 * Base class for API request classes: it picks the server base address, stamps each outgoing
 * request with shared form fields and headers, and hands it to the shared HttpClient. Subclasses
 * build an HttpRequest and call postRequest, postRequestWithForm or getRequest. Each of these runs
 * prepareRequest (common parameters, then headers, then a pass over the collected values) before
 * tagging the request and sending it. Language and country code are static fields refreshed on
 * every prepareRequest, while the app version field is read once at class load. A static block
 * attaches a client-wide listener that feeds request timings to ResponseTimeRecorder.
 */
package com.renvozo.makeupcore.net;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.countrylocation.LocationBean;
import com.renvozo.grace.http.HttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.HttpCallback;
import com.renvozo.grace.http.callback.HttpEventListener;
import com.renvozo.library.optimus.log.Logger;
import com.renvozo.library.util.app.AppForegroundUtils;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.config.FeedbackPreferences;
import com.renvozo.makeupcore.prefs.LocationPrefs;
import com.renvozo.makeupcore.region.RegionUtil;
import com.renvozo.makeupcore.modular.router.UserCenterModuleRouter;
import com.renvozo.makeupcore.util.LanguageUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 网络请求基类，每个请求接口的参数处理
 */
public abstract class BaseRequest {
    protected static final String TAG = "g";

    private static int softId = 2;
    private Activity activity;
    /**
     * Read once when the class loads and reused for every request's version field;
     * addCommonHeaders reads the version again on each request for its header.
     */
    private static String appVersion = String.valueOf(AppForegroundUtils.getAppVersion());
    /**
     * Initial values only: addCommonParams overwrites language and countryCode on every request,
     * so a changed app language or stored location takes effect on the next call.
     */
    private static String language = LanguageUtils.getLanguage();
    private static String countryCode = LocationPrefs.getLocation().getCountry_code();

    /**
     * 去除版本号前缀 eg:/v5/human_seg → human_seg
     * eg: /resources/v1 → resources/v1
     * eg: /resources → resources
     *
     * @param url
     */
    private String stripVersionPrefix(String url) {
        String result;
        String urlPath = Uri.parse(url).getPath();
        if (urlPath.startsWith("/v")) {
            // Everything through the next slash, searched from index 2, is removed: /v5/human_seg
            // has indexOf 3, giving human_seg. Any path starting with /v matches, so /videos/list
            // gives list, and /v5 with no second slash gets indexOf -1 and stays /v5.
            result = urlPath.substring(urlPath.indexOf("/", 2) + 1);
        } else if (urlPath.startsWith("/")) {
            result = urlPath.substring(1);
        } else {
            result = urlPath;
        }

        return result;
    }

    static {
        // Runs once when the class is first loaded, so the listener is set before any subclass
        // sends a request; connect and error events are ignored and only per-URL timings are
        // recorded.
        HttpClient.getInstance().setEventListener(new HttpEventListener() {
            @Override
            public void onConnectAddress(String url, InetAddress inetAddress, int port) {

            }

            @Override
            public void onRequestError(String url, Exception e) {

            }

            @Override
            public void onRequestTime(String url, float deftime) {
                ResponseTimeRecorder.record(url, deftime);
            }
        });
    }

    /**
     * 获取接口基地址
     *
     */
    public static StringBuilder getBaseUrl() {
        // 判断环境，修改基地址
        StringBuilder baseUrl = new StringBuilder();
        boolean forTester = AppConfig.getConfig().isForTester();
        // Testers get the pre-release or the test host, and other builds get the beta or the
        // production host, depending on the stored pre-environment switch; every host ends with a
        // slash, so callers append a path without a leading one.
        if (forTester) {
            if (FeedbackPreferences.isPreEnvironment()) {
                baseUrl.append("https://pre-api.service.example/");
            } else {
                baseUrl.append("https://api-test.service.example/");
            }
        } else {
            if (FeedbackPreferences.isPreEnvironment()) {
                baseUrl.append("https://beta-api.service.example/");
            } else {
                baseUrl.append("https://api.service.example/");
            }
        }
        // A new builder is returned on each call, so appending a path never changes what other
        // callers receive.
        return baseUrl;
    }

    /**
     * 公共参数
     * 测试环境下额外添加 t
     */
    private void addCommonParams(boolean useUrlParams, HttpRequest request) {
        // 每次请求重新获取语言和地区
        LocationBean locationInfo = LocationPrefs.getLocation();
        language = LanguageUtils.getLanguage();
        countryCode = locationInfo.getCountry_code();
        Logger.log(TAG, "Language is " + language);
        // 1 marks a domestic region and 2 any other.
        int area = RegionUtil.isDomestic() ? 1 : 2;
        // Both branches send the same keys, language under lang and l and country under c and
        // country_code; only the carrier differs, form body versus URL query.
        if (!useUrlParams) {
            request.addForm("version", appVersion);
            request.addForm("lang", language);
            request.addForm("softid", softId);
            request.addForm("l", language);
            request.addForm("istest", AppConfig.getConfig().isForTester() ? 1 : 0);
            if (AppConfig.getConfig().isForTester()) {
                // Current time in milliseconds, added only for test builds, so each tester request
                // carries a distinct value.
                request.addForm("t", new Date().getTime());
            }
            request.addForm("c", countryCode);
            request.addForm("country_code", countryCode);
            request.addForm("area", area);
            request.addForm("continents", LocationPrefs.getContinents());
        } else {
            request.addUrlParam("version", appVersion);
            request.addUrlParam("lang", language);
            request.addUrlParam("softid", softId);
            request.addUrlParam("l", language);
            request.addUrlParam("istest", AppConfig.getConfig().isForTester() ? 1 : 0);
            if (AppConfig.getConfig().isForTester()) {
                request.addUrlParam("t", new Date().getTime());
            }
            request.addUrlParam("c", countryCode);
            request.addUrlParam("country_code", countryCode);
            request.addUrlParam("area", area);
            request.addUrlParam("continents", LocationPrefs.getContinents());
        }
    }

    private void addCommonHeaders(HttpRequest request) {
        // access_token 不为空时添加
        String accessToken = UserCenterModuleRouter.getAccessToken();
        // With no token the header is left out entirely rather than sent empty.
        if (!TextUtils.isEmpty(accessToken)) {
            request.addHeader("Access-Token", accessToken);
        }
        String appVersion = String.valueOf(AppForegroundUtils.getAppVersion());
        if (!TextUtils.isEmpty(appVersion)) {
            request.addHeader("app-version", appVersion);
        }
        String gid = "";
        if (!TextUtils.isEmpty(gid)) {
            request.addHeader("gid", gid);
        }
    }

    /**
     * 收集请求参数的值
     *
     * @param useUrlParams
     * @param request
     */
    private void collectParamValues(boolean useUrlParams, HttpRequest request) {
        stripVersionPrefix(request.getUrl());
        ArrayList<String> paramsValue = new ArrayList<String>();

        ConcurrentHashMap<String, String> urlParams = request.paramUrl();
        if (null != urlParams && !urlParams.isEmpty()) {
            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                paramsValue.add(entry.getValue());
            }
        }
        ConcurrentHashMap<String, String> headerParams = request.paramHeader();
        if (null != headerParams && headerParams.get("Access-Token") != null) {
            paramsValue.add(headerParams.get("Access-Token"));
        }
        ConcurrentHashMap<String, String> formParams = request.paramForm();
        if (null != formParams && !formParams.isEmpty()) {
            for (Map.Entry<String, String> entry : formParams.entrySet()) {
                paramsValue.add(entry.getValue());
            }
        }
    }

    /**
     * 准备请求
     *
     * @param request
     */
    public void prepareRequest(HttpRequest request) {
        // Common parameters always go into the form body here, and headers are added after them;
        // form fields the caller added earlier stay on the request.
        addCommonParams(false, request);
        addCommonHeaders(request);
        collectParamValues(false, request);
    }

    protected void postRequest(HttpRequest request, HttpCallback listener) {
        postRequestWithForm(request, listener, null);
    }

    protected void postRequestWithForm(HttpRequest request,
                                       HttpCallback listener, HashMap<String, String> params) {
        // Caller fields are added before prepareRequest, so the common parameters are appended
        // after them on the same request.
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> p : params.entrySet()) {
                request.addForm(p.getKey(), p.getValue());
            }
        }
        prepareRequest(request);
        request.addTag(activity);
        // Queued on the shared client, which reports the outcome to the listener.
        HttpClient.getInstance().enqueue(request, listener);
    }

    protected void getRequest(HttpRequest request,
                              HttpCallback listener) {
        prepareRequest(request);
        request.addTag(activity);
        // Uses the client's execute with the callback, where postRequestWithForm uses enqueue.
        HttpClient.getInstance().execute(request, listener);
    }
}
