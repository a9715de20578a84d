/*
 * Determines the user's country in two ways. fetchCountryByIp sends the selected or stored country
 * code to an IP lookup endpoint and saves the returned country into location prefs. locate starts
 * a location client whose set of strategies depends on privacy consent. A prefs flag, set after a
 * successful lookup and cleared by CountryChanger, stops repeated lookups. Results arrive
 * asynchronously through the HTTP callback or the supplied listener.
 */
package com.renvozo.makeup.location;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvozo.countrylocation.LocationClient;
import com.renvozo.countrylocation.LocationConfig;
import com.renvozo.countrylocation.LocationListener;
import com.renvozo.countrylocation.Localizer;
import com.renvozo.grace.http.HttpClient;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.HttpCallback;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.push.outerpush.PushPrefs;
import com.renvozo.makeupcore.bean.CountryBean;
import com.renvozo.makeupcore.net.HttpRequestUtil;
import com.renvozo.makeupcore.prefs.LocationPrefs;
import com.renvozo.makeupcore.util.PrivacyPrefs;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Desc 定位服务的封装类
 **/
public class CountryLocator {

    private static final String TAG = "Debug_" + CountryLocator.class.getSimpleName();
    /**
     * HttpRequestUtil adds the given params to the request as URL parameters.
     */
    private static HttpRequest buildRequest(String url, HashMap<String, String> params) {
        HttpRequest request = new HttpRequest();
        request.url(url);
        HttpRequestUtil.getInstance().addUrlParams(request, params);
        return request;
    }
    /**
     *  change city is successful ,reget ip,update cacheCountryBean
     */
    public static void fetchCountryByIp() {
        // Without a network, the lookup is skipped silently and nothing here schedules a retry.
        if(!NetworkUtils.isNetworkAvailable(MakeupApplication.getInstance())){
            return;
        }
        if(LocationPrefs.isChangeCountryReIpLookupSuccess()){//如果重新定位成功了。就不需要再获取ip了
            Debug.log("Debug_","isChangeCountryReIPLookSuccess = true ==getUserCountry=="+LocationPrefs.getUserCountry());
            return;
        }
        // The user-selected code takes priority; an empty selection falls back to the country code
        // of the stored location.
        String countyCode = LocationPrefs.getSelectedCountryCode();
        HashMap<String, String> params = new HashMap<>(1);
        if(TextUtils.isEmpty(countyCode)){
            countyCode = LocationPrefs.getLocation().getCountry_code();
        }
        params.put("country_code",countyCode);
        Debug.log("Debug_","countyCode=="+countyCode);
        HttpRequest request = buildRequest("https://api.data.example/iplookup", params);
        try {
            // enqueue is asynchronous, so this try only catches failures raised while queuing;
            // request failures arrive in onException instead.
            HttpClient.getInstance().enqueue(request, new HttpCallback() {
                @Override
                public void onResponse(int responseCode, Map<String, List<String>> headers, String responseText) {
                    Debug.log("Debug_","location result text=="+responseText);
                    // Only a 200 response with a non-empty body is parsed; other codes leave the
                    // success flag unset, so the next call tries again.
                    if (responseCode == 200) {
                       try {
                            if (TextUtils.isEmpty(responseText)) {
                                Debug.log("Debug_", "location result is null!");
                                return;
                            }
                            // The text is parsed as a JSONObject first, so a body that is not a
                            // JSON object throws into the catch below before Gson runs.
                            JSONObject jsonObject = new JSONObject(responseText);
                            final CountryBean countryBean = new Gson().fromJson(jsonObject.toString(), CountryBean.class);
                            Debug.log(TAG, "getUserArea,onSuccessed() called with: type = " + "getUserAreaChangeCountry" + ", countryBean = [" + countryBean + "]");
                            String country = countryBean.getCountry();
                            // The country and the success flag are saved only when the response
                            // carries a non-empty country; otherwise the stored country is kept
                            // and a later call will look up again.
                            if(!TextUtils.isEmpty(country)){
                                LocationPrefs.setUserCountry(country);
                                LocationPrefs.setChangeCountryReIpLookupSuccess(true);
                                Debug.log("Debug_","setUserCountry=="+country);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onException(HttpRequest request, Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void locate(LocationListener listener) {
        // Without always-allowed consent, only SIM and timezone are used; with consent, the order
        // becomes SIM, GPS, IP, TIMEZONE.
        Localizer.Type[] localizerTypeArray = new Localizer.Type[]{Localizer.Type.SIM, Localizer.Type.TIMEZONE};
        if (PrivacyPrefs.isPrivacyAlwaysAllowed()) {
            localizerTypeArray = new Localizer.Type[]{Localizer.Type.SIM, Localizer.Type.GPS, Localizer.Type.IP, Localizer.Type.TIMEZONE};
        }
        startLocate(listener, 5000, localizerTypeArray);
    }
    private static void startLocate(LocationListener listener, int timeout, Localizer.Type... types) {
        Debug.log(TAG, "startLocate() called with: timeOut = [" + timeout + "], types = [" + Arrays.toString(types) + "]");
        // An empty or null strategy list starts nothing and never calls the listener.
        if (types == null || types.length <= 0) {
            return ;
        }
        // A new client is built on each call from the device push token and the given timeout, and
        // the listener is set before start is called.
        final LocationClient localizer = new LocationClient(MakeupApplication.getInstance(), new LocationConfig(PushPrefs.getDeviceToken(), 2 , timeout), types);
        localizer.setListener(listener);
        localizer.start();
    }
}
