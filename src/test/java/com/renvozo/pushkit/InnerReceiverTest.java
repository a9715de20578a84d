package com.renvozo.pushkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.renvozo.makeup.R;
import com.renvozo.makeup.push.outerpush.PushPrefs;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.TokenInfo;
import com.renvozo.testsupport.ShadowOkHttpClient;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

/**
 * The push kit's own receiver (manifest) and what it hands on: the stored tokens (PushConfig), the
 * reports to the app's receiver named in meta-data (PushUtil), the wake timer (WakeManager) and the
 * kit's requests with their common parameters and signature (the interceptors). The kit's push
 * host and the account host are constants, so requests go to a local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowOkHttpClient.class, instrumentedPackages = "okhttp3.OkHttpClient")
public class InnerReceiverTest {

    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\"}");
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        ShadowOkHttpClient.redirectTo(server.url("/"));
        app = RuntimeEnvironment.getApplication();
        // each test has a new Application while the kit keeps its context in a static: start the
        // kit on this one, as app start does
        PushConfig.applicationContext = null;
        MeituPush.initContextAndSmallIcon(app, R.drawable.ic_notification_notice);
        // the last tap was three seconds ago (MTBaseActivity.isProcessing drops a token within two)
        MTBaseActivity.isFastClick(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private RecordedRequest takeRequest(String path) throws Exception {
        for (int i = 0; i < 20; i++) {
            RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
            if (request != null && request.getPath().startsWith(path)) {
                return request;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no request to " + path);
    }

    @Test
    public void localeChangeReportsTheStoredTokenToTheAppWhichUpgradesIt() throws Exception {
        PushConfig.getInstance().saveTokenInfo(new TokenInfo(PushChannel.MT_PUSH, "tok-A"));
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PushConfig.getInstance().isReuploadFlag());

        // PushUtil hands the token to the receiver named in meta-data (PushReceiver), which asks the
        // account service to move the device to it
        RecordedRequest upgrade = takeRequest("/index/token_upgrade");
        assertEquals("POST", upgrade.getMethod());
        assertTrue(upgrade.getBody().readUtf8().contains("token=tok-A"));
        // the upgraded token is kept, so reporting it again does not upgrade again
        for (int i = 0; i < 100 && PushPrefs.getOldToken() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("tok-A", PushPrefs.getOldToken());
    }

    @Test
    public void tokenTimeoutReportsTheSelfWakeWithTheKitsCommonParamsAndSignature() throws Exception {
        app.sendBroadcast(new Intent("action.token.timeout.1000000001a").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // WakeManager waits ten seconds for a push service to wake the app
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        RecordedRequest wake = takeRequest("/push/been_wake.json");
        assertEquals("V3", wake.getHeader("X-PUSH-VERSION"));
        String body = wake.getBody().readUtf8();
        assertTrue(body, body.contains("pkg=com.newface.makeup"));
        assertTrue(body, body.contains("app_id=1000000001"));
        assertTrue(body, body.contains("os_type=2"));
        assertTrue(body, body.contains("sig="));
    }

    @Test
    public void lightPushOpensItsPageAndReportsTheClick() throws Exception {
        // the app is in the background: its own pages still open
        // the kit addresses its light-push intent to this receiver by class
        Intent light = new Intent("action.receive.light.push", Uri.parse("makeup://materialcenter"))
                .setClassName(app, InnerReceiver.class.getName())
                .putExtra("pkg", app.getPackageName())
                .putExtra("activity", "com.renvozo.makeup.startup.activity.MakeupStartupActivity")
                .putExtra("payload", "{\"id\":\"9\",\"title\":\"t\"}")
                .putExtra("channelId", PushChannel.MT_PUSH.getPushChannelId());
        app.sendBroadcast(light);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.renvozo.makeup.startup.activity.MakeupStartupActivity", opened.getComponent().getClassName());
        assertEquals("makeup://materialcenter", opened.getDataString());

        String body = takeRequest("/push/click.json").getBody().readUtf8();
        assertTrue(body, body.contains("id=9"));
        assertTrue(body, body.contains("channel=1"));
    }
}
