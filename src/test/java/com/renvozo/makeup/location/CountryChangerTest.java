package com.renvozo.makeup.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvozo.makeupcore.bean.Country;
import com.renvozo.makeupcore.modular.model.CountryChangedEvent;
import com.renvozo.makeupcore.prefs.LocationPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CountryChangerTest {

    public static class Listener {
        final CountDownLatch changed = new CountDownLatch(1);

        @Subscribe
        public void onEvent(CountryChangedEvent event) {
            changed.countDown();
        }
    }

    @Test
    public void selectedCountryIsStoredAndAnnounced() throws Exception {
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
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }
}
