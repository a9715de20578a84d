package com.renvozo.makeupcore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvozo.makeup.push.innerpush.PushData;
import com.renvozo.makeup.push.innerpush.PushManager;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupoperation.OperateData;
import com.renvozo.makeupoperation.OperateDataManager;
import com.renvozo.testsupport.ShadowOkHttpClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The push answer's entries are kept or dropped by the store channel (ChannelCheckUtil) and by the
 * channel lists of ContentFilterUtil, as PushManager applies them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowOkHttpClient.class, instrumentedPackages = "okhttp3.OkHttpClient")
public class ChannelCheckUtilTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        PushManager.reset();
        OperateDataManager.getInstance().getDataList().clear();
    }

    @Test
    public void pushAndPopupEntriesFollowTheChannelRules() throws Exception {
        String ch = AppConfig.getConfig().getChannelId();
        final String body = "{\"pushdata\":["
                + "{\"id\":1,\"channelforbidden\":\"x," + ch + "\"},"      // store excluded
                + "{\"id\":2,\"channelopen\":\"other\"},"                  // store not in the allow list
                + "{\"id\":3,\"areaforbidden\":\"" + ch + "\"},"           // channel deny list
                + "{\"id\":4,\"areaopen\":\"other\"},"                     // channel allow list missed
                + "{\"id\":5,\"channelopen\":\"other," + ch + "\",\"channelforbidden\":\"" + ch + "\",\"areaopen\":\"" + ch + "\"}],"
                + "\"popup\":["
                + "{\"id\":11,\"area_type\":1,\"area\":\"other\"},"        // must match, does not
                + "{\"id\":12,\"area_type\":2,\"area\":\"" + ch + "\"},"   // must not match, does
                + "{\"id\":13,\"channelforbidden\":\"" + ch + "\"},"
                + "{\"id\":14,\"area_type\":1,\"area\":\"other," + ch + "\"}]}";
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().startsWith("/update/data")
                        ? new MockResponse().setBody(body) : new MockResponse().setResponseCode(404);
            }
        });
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        ShadowOkHttpClient.redirectTo(server.url("/"));
        PushManager.reset();
        OperateDataManager.getInstance().getDataList().clear();

        Application app = RuntimeEnvironment.getApplication();
        final List<PushData> pushed = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        PushManager.startPush(app, new PushManager.PushListener() {
            public void onRawResponse(String content) { }
            public void onPushPrepared() { }
            public void onPushData(PushData data) { pushed.add(data); done.countDown(); }
            public void onPopupData(PushData data) { }
            public void onPushEmpty() { done.countDown(); }
            public void onPushSkipped() { }
            public void onUpdateData(PushData data) { }
            public void onShareData(JSONObject data) { }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(1, pushed.size());
        assertEquals(5, pushed.get(0).id);
        List<Integer> popups = new ArrayList<>();
        for (OperateData d : OperateDataManager.getInstance().getDataList()) popups.add(d.id);
        assertEquals("[14]", popups.toString());
    }
}
