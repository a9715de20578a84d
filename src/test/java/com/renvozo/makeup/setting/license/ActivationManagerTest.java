package com.renvozo.makeup.setting.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvozo.makeupcore.config.FeedbackPreferences;
import com.renvozo.makeupcore.modular.model.PreEnvironmentChangedEvent;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ActivationManagerTest {

    @Test
    public void codeThatCannotBeCheckedIsRefusedAndNothingIsStored() throws Exception {
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch done = new CountDownLatch(1);
        ActivationManager.verifyActivationCode("mtsecret:abc", false, new ActivationManager.ActivationCallback() {
            @Override
            public void onSuccess() {
                calls.add("success");
                done.countDown();
            }

            @Override
            public void onFailure() {
                calls.add("failure");
                done.countDown();
            }

            @Override
            public void onServerMessage(String msg) {
                calls.add("msg " + msg);
            }
        });
        assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
        assertEquals("[failure]", calls.toString());
        assertFalse(ActivationManager.isActivated());
        assertFalse(FeedbackPreferences.isPreEnvironment());
    }

    public static class EnvironmentListener {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());

        @Subscribe
        public void onEvent(PreEnvironmentChangedEvent event) {
            events.add("changed");
        }
    }

    private static String verify(String code) throws Exception {
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch done = new CountDownLatch(1);
        ActivationManager.verifyActivationCode(code, false, new ActivationManager.ActivationCallback() {
            public void onSuccess() { calls.add("success"); done.countDown(); }
            public void onFailure() { calls.add("failure"); done.countDown(); }
            public void onServerMessage(String msg) { calls.add("msg " + msg); }
        });
        assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
        return calls.toString();
    }

    @Test
    @Config(shadows = ShadowOkHttpClient.class, instrumentedPackages = "okhttp3.OkHttpClient")
    public void codeIsSentAndOnlyAValidAnswerSwitchesThePreEnvironment() throws Exception {
        final AtomicReference<String> answer = new AtomicReference<>();
        final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/pre")) {
                    sent.add(request.getBody().readUtf8());
                    return new MockResponse().setBody(answer.get());
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        ShadowOkHttpClient.redirectTo(server.url("/"));
        EnvironmentListener listener = new EnvironmentListener();
        EventBus.getDefault().register(listener);
        try {
            long inADay = System.currentTimeMillis() / 1000 + 86400;
            answer.set("{\"code\":0,\"msg\":\"ok\",\"data\":{\"expiration\":" + inADay + "}}");
            assertEquals("[success]", verify("mtsecret:abc"));
            assertEquals("[pass=abc]", sent.toString());
            assertTrue(FeedbackPreferences.isPreEnvironment());
            assertEquals(inADay, FeedbackPreferences.getExpirationTime());
            assertEquals("[changed]", listener.events.toString());

            // the server refuses the code: everything stored is cleared
            answer.set("{\"code\":-1,\"msg\":\"invalid code\"}");
            assertEquals("[msg invalid code, failure]", verify("mtsecret:abc"));
            assertFalse(ActivationManager.isActivated());
            assertEquals(-1, FeedbackPreferences.getExpirationTime());

            // an accepted code whose time has passed stays refused
            answer.set("{\"code\":0,\"msg\":\"ok\",\"data\":{\"expiration\":1000}}");
            assertEquals("[failure]", verify("mtsecret:old"));
            assertFalse(FeedbackPreferences.isPreEnvironment());
            assertFalse(ActivationManager.isActivated());
        } finally {
            EventBus.getDefault().unregister(listener);
            ShadowOkHttpClient.redirectTo(null);
            server.shutdown();
        }
    }

    @Test
    public void activationFollowsPreEnvironmentAndExpiry() {
        long now = System.currentTimeMillis() / 1000;
        FeedbackPreferences.setExpirationTime(-1);
        assertFalse(ActivationManager.isActivated());
        FeedbackPreferences.setExpirationTime(0);
        assertTrue("0 never expires", ActivationManager.isActivated());
        FeedbackPreferences.setExpirationTime(now + 3600);
        assertTrue(ActivationManager.isActivated());
        FeedbackPreferences.setExpirationTime(now - 3600);
        assertFalse(ActivationManager.isActivated());
        FeedbackPreferences.setPreEnvironment(true);
        assertTrue(ActivationManager.isActivated());
    }
}
