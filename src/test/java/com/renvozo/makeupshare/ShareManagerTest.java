package com.renvozo.makeupshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.renvozo.makeupcore.bean.MakeupDbHolder;
import com.renvozo.makeupshare.platform.SharePlatform;
import com.renvozo.makeupshare.platform.SharePlatformManager;
import com.renvozo.testsupport.ShadowOkHttpClient;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collections;

/** The share-platform list: from the server, else the local default. */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    @Test
    public void unreachableServerFallsBackToDefaultAndCallsBack() throws Exception {
        SharePlatformManager.getInstance().updatePlatforms(Collections.singletonList(SharePlatform.LINK));
        ShareTestSupport.resetShareManager();
        final boolean[] done = new boolean[1];
        ShareManager.getInstance().loadShareOnline(() -> done[0] = true);
        ShareTestSupport.waitFor(() -> done[0]);
        assertTrue(done[0]);
        assertEquals(MakeupDbHolder.getDefaultShareData(), SharePlatformManager.getInstance().getPlatforms());
    }

    @Test
    public void offlineUsesDefault() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SharePlatformManager.getInstance().updatePlatforms(Collections.singletonList(SharePlatform.LINK));
        ShareTestSupport.resetShareManager();
        ShareManager.getInstance().loadShareOnline(null);
        ShareTestSupport.waitFor(() -> SharePlatformManager.getInstance().getPlatforms().size() > 1);
        assertEquals(MakeupDbHolder.getDefaultShareData(), SharePlatformManager.getInstance().getPlatforms());
    }

    @Test
    @Config(shadows = ShadowOkHttpClient.class, instrumentedPackages = "okhttp3.OkHttpClient")
    public void serverListReplacesPlatforms() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return "/share/platforms.json".equals(request.getPath())
                        ? new MockResponse().setBody("{\"data\":[\"instagram\",{\"platform\":\"line\"},\"unknown\"]}")
                        : new MockResponse().setResponseCode(404);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        ShadowOkHttpClient.redirectTo(server.url("/"));
        try {
            ShareTestSupport.resetShareManager();
            final boolean[] done = new boolean[1];
            ShareManager.getInstance().loadShareOnline(() -> done[0] = true);
            ShareTestSupport.waitFor(() -> done[0]);
            assertTrue(done[0]);
            assertEquals(Arrays.asList(SharePlatform.INSTAGRAM, SharePlatform.LINE), SharePlatformManager.getInstance().getPlatforms());
        } finally {
            SharePlatformManager.getInstance().updatePlatforms(MakeupDbHolder.getDefaultShareData());
            server.shutdown();
        }
    }
}
