package com.renvozo.makeup.setting.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvozo.makeupcore.config.FeedbackPreferences;
import com.renvozo.testsupport.ShadowOkHttpClient;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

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
        // the licence host the code names is not reachable from this machine
        assertEquals("[failure]", verify("mtsecret:abc"));
        assertFalse(ActivationManager.isActivated());
        assertFalse(FeedbackPreferences.isPreEnvironment());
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
    public void licenceServerRefusalsClearWhatIsStored() throws Exception {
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
        try {
            // a licence that ran out an hour ago
            FeedbackPreferences.setExpirationTime(System.currentTimeMillis() / 1000 - 3600);
            FeedbackPreferences.setSecretPassKey("abc");
            answer.set("{\"code\":-1,\"msg\":\"invalid code\"}");
            assertEquals("[msg invalid code, failure]", verify("mtsecret:abc"));
            assertEquals("[pass=abc]", sent.toString());
            assertEquals(-1, FeedbackPreferences.getExpirationTime());
            assertEquals("", FeedbackPreferences.getSecretPassKey());
            assertFalse(ActivationManager.isActivated());

            // an answer whose time has passed is refused and leaves nothing stored
            answer.set("{\"code\":0,\"msg\":\"ok\",\"data\":{\"expiration\":1000}}");
            assertEquals("[failure]", verify("mtsecret:old"));
            assertEquals("", FeedbackPreferences.getSecretPassKey());
            assertFalse(FeedbackPreferences.isPreEnvironment());
            assertFalse(ActivationManager.isActivated());
        } finally {
            ShadowOkHttpClient.redirectTo(null);
            server.shutdown();
        }
    }
}
