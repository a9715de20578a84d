package com.renvozo.makeup.ginsight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.renvozo.testsupport.ShadowOkHttpClient;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowOkHttpClient.class, instrumentedPackages = "okhttp3.OkHttpClient")
public class GInsightEventReceiverTest {

    @Test
    public void generatedIdIsStoredAndSynced() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(request.getPath().startsWith("/guid_sync") ? 200 : 404);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        ShadowOkHttpClient.redirectTo(server.url("/"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            // an event other than the id's is ignored
            app.sendBroadcast(new Intent("com.getui.gis.action.GIUID_GENERATED").setPackage(app.getPackageName())
                    .putExtra("action", "com.getui.gis.action.OTHER").putExtra("giuid", "ignored"));
            app.sendBroadcast(new Intent("com.getui.gis.action.GIUID_GENERATED").setPackage(app.getPackageName())
                    .putExtra("action", "com.getui.gis.action.GIUID_GENERATED").putExtra("giuid", "g-42"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("g-42", app.getSharedPreferences("GInsightSP", Context.MODE_PRIVATE).getString("GInsight_Giuid", null));

            RecordedRequest sync;
            do {
                sync = server.takeRequest(20, TimeUnit.SECONDS);
                assertNotNull("id not synced", sync);
            } while (!sync.getPath().startsWith("/guid_sync"));
            assertEquals("POST", sync.getMethod());
            JSONObject payload = new JSONObject(new String(Base64.decode(sync.getBody().readUtf8(), Base64.DEFAULT), "UTF-8"));
            assertEquals("g-42", payload.getString("guid"));
            long end = System.currentTimeMillis() + 10000;
            while (GInsightHelper.getLastUploadTime() == 0 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertTrue(GInsightHelper.getLastUploadTime() > 0);
        } finally {
            ShadowOkHttpClient.redirectTo(null);
            server.shutdown();
        }
    }
}
