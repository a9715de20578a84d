package com.renvozo.makeup.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.renvozo.makeupcore.bean.Country;
import com.renvozo.makeupcore.modular.model.CountryChangedEvent;
import com.renvozo.makeupcore.prefs.LocationPrefs;
import com.renvozo.testsupport.ShadowOkHttpClient;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowOkHttpClient.class, instrumentedPackages = "okhttp3.OkHttpClient")
public class CountryChangerTest {

    public static class Listener {
        final CountDownLatch changed = new CountDownLatch(1);

        @Subscribe
        public void onEvent(CountryChangedEvent event) {
            changed.countDown();
        }
    }

    @Test
    public void selectedCountryIsStoredAnnouncedAndLookedUpByIp() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/iplookup")) {
                    return new MockResponse().setBody("{\"country\":\"Japan\",\"country_code\":\"JP\"}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        ShadowOkHttpClient.redirectTo(server.url("/"));
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        try {
            Country country = new Country();
            country.setCode("JP");
            country.setName("Japan");
            country.setContinent("Asia");
            country.setContinentCode("AS");
            CountryChanger.onCountrySelected(country);
            assertTrue("no CountryChangedEvent", listener.changed.await(20, TimeUnit.SECONDS));
            assertEquals("JP", LocationPrefs.getSelectedCountryCode());

            RecordedRequest lookup;
            do {
                lookup = server.takeRequest(20, TimeUnit.SECONDS);
                assertNotNull("no IP lookup", lookup);
            } while (!lookup.getPath().startsWith("/iplookup"));
            assertEquals("JP", lookup.getRequestUrl().queryParameter("country_code"));
            long end = System.currentTimeMillis() + 10000;
            while (!LocationPrefs.isChangeCountryReIpLookupSuccess() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertTrue(LocationPrefs.isChangeCountryReIpLookupSuccess());
            assertEquals("Japan", LocationPrefs.getUserCountry());
        } finally {
            EventBus.getDefault().unregister(listener);
            ShadowOkHttpClient.redirectTo(null);
            server.shutdown();
        }
    }
}
