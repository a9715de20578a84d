package com.renvozo.makeup.push.innerpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The push data URL is a constant (https://api.data.example/update/data) with no setting to
 * point it at a local server, so the unreachable-server path is what runs here.
 */
@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    private static class Recorder implements PushManager.PushListener {
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch empty = new CountDownLatch(1);

        public void onRawResponse(String content) { calls.add("raw"); }
        public void onPushPrepared() { calls.add("prepared"); }
        public void onPushData(PushData data) { calls.add("data"); }
        public void onPopupData(PushData data) { calls.add("popup"); }
        public void onPushEmpty() { calls.add("empty"); empty.countDown(); }
        public void onPushSkipped() { calls.add("skipped"); }
        public void onUpdateData(PushData data) { calls.add("update"); }
        public void onShareData(JSONObject data) { calls.add("share"); }
    }

    @Test
    public void unreachablePushServerGivesNoPushAndWaitsForTheInterval() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Recorder first = new Recorder();
        PushManager.startPush(app, first);
        assertTrue("no onPushEmpty", first.empty.await(20, TimeUnit.SECONDS));
        assertEquals("prepared", first.calls.get(0));
        assertFalse(first.calls.contains("data"));
        assertFalse(PushRecommend.isNotifying);
        assertTrue(PushManager.getLastPushTime(app) > 0);
        assertEquals(null, PushManager.getCurrentPushData());

        // within the interval the server is not asked again
        Recorder second = new Recorder();
        PushManager.startPush(app, second);
        assertFalse(second.empty.await(1, TimeUnit.SECONDS));
        assertTrue(second.calls.isEmpty());
    }
}
