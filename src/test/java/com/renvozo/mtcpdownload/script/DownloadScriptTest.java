package com.renvozo.mtcpdownload.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.renvozo.webview.core.CommonWebView;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

/** An H5 page's download command (mtcommand://mtcpdl) answered by DownloadScript. */
@RunWith(RobolectricTestRunner.class)
public class DownloadScriptTest {

    private static String command(CommonWebView web, int action, String url) {
        String uri = "mtcommand://mtcpdl?handler=7&action=" + action + "&url=" + Uri.encode(url) + "&identity=com.other.game";
        assertTrue(web.executeCommand(Uri.parse(uri)));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web).getLastLoadedUrl();
    }

    /** A page in an activity, the device on the given network. */
    private static CommonWebView pageOn(int networkType) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                networkType, 0, true, NetworkInfo.State.CONNECTED));
        return new CommonWebView(activity);
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @Test
    public void infoThenDownloadAreAnsweredToThePage() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("apk-bytes"));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            CommonWebView web = pageOn(ConnectivityManager.TYPE_WIFI);
            String url = server.url("/game.apk").toString();

            // without storage permission nothing is answered
            String before = shadowOf(web).getLastLoadedUrl();
            assertEquals(before, command(web, 0, url));

            grantStorage();
            assertEquals("javascript:MTJs.postMessage({handler:7,data:{\"progress\":0,\"status\":0,\"extraStatus\":0,\"url\":\"" + url + "\"}});",
                    command(web, 0, url));
            String answer = command(web, 1, url);
            assertTrue(answer, answer.startsWith("javascript:MTJs.postMessage({handler:7,data:{\"progress\":0,\"status\":1,"));
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("/game.apk", request.getPath());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void downloadWaitingForWifiRunsWhenThePageAllowsMobileData() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("apk-bytes"));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            CommonWebView web = pageOn(ConnectivityManager.TYPE_MOBILE);
            grantStorage();
            String url = server.url("/game.apk").toString();
            // on mobile data the download waits for Wi-Fi
            String answer = command(web, 1, url);
            assertTrue(answer, answer.contains("\"extraStatus\":3"));
            assertEquals(0, server.getRequestCount());
            // "continue on mobile data"
            command(web, 5, url);
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("/game.apk", request == null ? null : request.getPath());
        } finally {
            server.shutdown();
        }
    }
}
