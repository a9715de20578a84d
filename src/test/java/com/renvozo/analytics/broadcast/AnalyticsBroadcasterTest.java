package com.renvozo.analytics.broadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvozo.library.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** AnalyticsBroadcaster hands an event to a receiver in the same process. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsBroadcasterTest {

    @Test
    public void eventReachesLocalReceiver() {
        Context app = BaseApplication.getApplication();
        final List<Intent> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter("com.renvozo.library.analytics.ACTION_EVENT_POST"));
        HashMap<String, String> params = new HashMap<>();
        params.put("k", "v");
        AnalyticsBroadcaster.postEvent(app, 2, "dl_click", params);
        AnalyticsBroadcaster.postEvent(null, 2, "dropped", params);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        Intent intent = got.get(0);
        assertEquals(2, intent.getIntExtra("KEY_LOG_EVENT_SOURCE", -1));
        assertEquals(3, intent.getIntExtra("KEY_LOG_EVENT_TYPE", -1));
        assertEquals("dl_click", intent.getStringExtra("KEY_LOG_EVENT_ID"));
        assertEquals(params, intent.getSerializableExtra("KEY_LOG_EVENT_PARAMS"));
    }
}
