package com.renvozo.makeup.push.innerpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.renvozo.makeup.R;
import com.renvozo.makeup.home.MakeupMainActivity;
import com.renvozo.makeup.home.util.HomeUtils;
import com.renvozo.makeup.preference.MakeupDataPrefs;
import com.renvozo.makeup.preference.SoftwareInfoHelper;
import com.renvozo.makeup.service.download.DownloadService;
import com.renvozo.makeup.service.download.DownloadSettings;
import com.renvozo.makeup.startup.activity.MakeupStartupActivity;
import com.renvozo.makeupcore.modular.settings.ModularSettings;
import com.renvozo.makeupcore.util.AppPaths;
import com.renvozo.makeupoperation.OperateData;
import com.renvozo.makeupoperation.OperateDataManager;
import com.renvozo.testsupport.ShadowOkHttpClient;
import com.renvozo.testsupport.ViewTexts;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The push data URL is a constant (https://api.data.example/update/data): the offline test lets it
 * fail, the online ones send it to a local server through ShadowOkHttpClient.
 */
@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    /** One answer of the data server holding every part PushManager and UpdateController read. */
    private static final String DATA = "{"
            + "\"pushdata\":[{\"id\":41,\"title\":\"New looks\",\"content\":\"Autumn set\","
            + "\"url\":\"makeup://materialcenter\",\"open_type\":1,\"button\":[\"Later\",\"Open\"]},"
            + "{\"id\":42,\"title\":\"Elsewhere\",\"areaforbidden\":\"\",\"areaopen\":\"nosuchchannel\"}],"
            + "\"updatedata\":{\"updatetype\":1,\"version\":\"900\",\"title\":\"Update\",\"url\":\"https://dl.example/a.apk\"},"
            + "\"sharedata\":{\"title\":\"Share me\"},"
            + "\"switch\":{\"ad_sdk\":0,\"upmty\":0,\"halloween_ui\":{\"open\":1}},"
            + "\"audit\":{\"open\":0,\"version\":\"7\"},"
            + "\"configure\":{\"segment_switch\":[{\"value\":0}]},"
            + "\"popup\":[{\"id\":5,\"open_class\":\"MakeupMainActivity\",\"open_url\":\"https://p.example/5\",\"weight\":1},"
            + "{\"id\":6,\"pack_com\":\"com.newface.makeup\",\"open_url\":\"https://p.example/6\",\"weight\":2},"
            + "{\"id\":7,\"pack_com\":\"com.newface.makeup\",\"open_url\":\"https://p.example/7\",\"weight\":1}]"
            + "}";

    private MockWebServer server;

    private MockWebServer startServer(final String body) throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/update/data")) {
                    return new MockResponse().setBody(body);
                }
                if (request.getPath().equals("/a.apk")) {
                    return new MockResponse().setBody("apk");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        ShadowOkHttpClient.redirectTo(server.url("/"));
        return server;
    }

    @After
    public void tearDown() throws Exception {
        PushManager.reset();
        if (server != null) {
            server.shutdown();
        }
    }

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

    @Test
    @Config(shadows = ShadowOkHttpClient.class, instrumentedPackages = "okhttp3.OkHttpClient")
    public void onlineDataStoresEachPartWhereItsReadersLook() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startServer(DATA);
        final PushData[] pushed = new PushData[1];
        final CountDownLatch done = new CountDownLatch(1);
        final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
        PushManager.startPush(app, new Recorder() {
            public void onShareData(JSONObject data) { seen.add("share:" + data.optString("title")); }
            public void onUpdateData(PushData data) { seen.add("update"); }
            public void onPushData(PushData data) { pushed[0] = data; done.countDown(); }
            public void onPushEmpty() { done.countDown(); }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        RecordedRequest request = server.takeRequest();
        assertTrue(request.getBody().readUtf8().contains("softid=2"));

        // the first push that passes the filters is offered; the one for another area is not
        assertNotNull(pushed[0]);
        assertEquals(41, pushed[0].id);
        assertEquals("makeup://materialcenter", pushed[0].url);
        assertSame(pushed[0], PushManager.getCurrentPushData());
        assertTrue(seen.contains("share:Share me"));
        // a config push goes before the update, whose version is still stored for the settings
        for (int i = 0; i < 100 && ModularSettings.getLatestVersionCode() != 900; i++) {
            Thread.sleep(20);
        }
        assertEquals(900, ModularSettings.getLatestVersionCode());
        assertFalse(seen.contains("update"));
        // switches
        assertFalse(MakeupDataPrefs.isFacebookSdkAd());
        assertFalse(ModularSettings.isCollectionEnabled());
        assertTrue(HomeUtils.isFullScreenBannerEnabled());
        // popups: one for a screen of the app, and the heavier of the two package popups
        OperateData screen = OperateDataManager.getInstance().findData(app, "MakeupMainActivity");
        assertEquals("https://p.example/5", screen.openUrl);
        assertEquals(6, OperateDataManager.getInstance().getPopupData().id);
    }

    @Test
    @Config(shadows = ShadowOkHttpClient.class, instrumentedPackages = "okhttp3.OkHttpClient")
    public void pushForSystemsAboveNineIsOfferedOnANewerSystem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startServer("{\"pushdata\":[{\"id\":51,\"title\":\"New looks\",\"content\":\"Autumn set\","
                + "\"url\":\"makeup://materialcenter\",\"open_type\":1,\"button\":[\"Later\",\"Open\"],"
                + "\"ostype\":1,\"osversion\":\"9\"}]}");
        final PushData[] pushed = new PushData[1];
        final CountDownLatch done = new CountDownLatch(1);
        PushManager.startPush(app, new Recorder() {
            public void onPushData(PushData data) { pushed[0] = data; done.countDown(); }
            public void onPushEmpty() { done.countDown(); }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // the test system is Android 15
        assertNotNull(pushed[0]);
        assertEquals(51, pushed[0].id);
    }

    @Test
    @Config(shadows = ShadowOkHttpClient.class, instrumentedPackages = "okhttp3.OkHttpClient")
    public void pushDialogOpenButtonOpensTheLinkAndTheSamePushIsNotOfferedAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startServer(DATA);
        final PushData[] pushed = new PushData[1];
        final CountDownLatch done = new CountDownLatch(1);
        PushManager.startPush(app, new Recorder() {
            public void onPushData(PushData data) { pushed[0] = data; done.countDown(); }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> clicks = new ArrayList<>();
        PushManager.showPushDialog(home, pushed[0], new PushDialog.PushDialogListener() {
            public void onConfirm() { clicks.add("confirm"); }
            public void onCancel() { clicks.add("cancel"); }
            public void onSingleClick() { clicks.add("single"); }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ArrayList<View> open = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(open, "Open", View.FIND_VIEWS_WITH_TEXT);
        open.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[confirm]", clicks.toString());
        assertFalse(dialog.isShowing());
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("makeup://materialcenter", started.getDataString());

        // shown once: the next round (interval over) skips that push and pops up the update
        PushManager.setLastPushTime(app, 0);
        final CountDownLatch second = new CountDownLatch(1);
        final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
        PushManager.startPush(app, new Recorder() {
            public void onPushData(PushData data) { seen.add("data"); second.countDown(); }
            public void onPopupData(PushData data) { seen.add("popup:" + data.version); second.countDown(); }
            public void onPushEmpty() { seen.add("empty"); second.countDown(); }
        });
        assertTrue(second.await(20, TimeUnit.SECONDS));
        assertEquals("[popup:900]", seen.toString());
        assertEquals("900", PushManager.getCurrentUpdateData().version);
    }

    @Test
    @Config(shadows = ShadowOkHttpClient.class, instrumentedPackages = "okhttp3.OkHttpClient")
    public void checkUpdateReportsANewerVersionAsAnUpdateDialog() throws Exception {
        startServer(DATA);
        final PushData[] found = new PushData[1];
        final CountDownLatch done = new CountDownLatch(1);
        UpdateController controller = new UpdateController();
        controller.setListener(new UpdateController.UpdateListener() {
            public void onCheckResult(int result) { done.countDown(); }
            public void onUpdateFound(PushData data) { found[0] = data; done.countDown(); }
            public void onUpdateForced(PushData data) { }
            public void onUpdateSilent(PushData data) { }
        });
        controller.checkUpdate();
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertNotNull(found[0]);
        assertEquals("900", found[0].version);
        // update entries open the in-app download (type 4) with cancel / update buttons
        assertEquals(4, found[0].openType);
        assertEquals(2, found[0].btnTextList.size());
        assertEquals(900, ModularSettings.getLatestVersionCode());
    }

    @Test
    @Config(shadows = ShadowOkHttpClient.class, instrumentedPackages = "okhttp3.OkHttpClient")
    public void startupPageFetchesTheRemoteSwitchesAndStartsThePush() throws Exception {
        startServer(DATA);
        Robolectric.buildActivity(MakeupStartupActivity.class).setup();
        // fetchRemoteConfig (startup task) and startPush each ask the data server once
        int asked = 0;
        for (int i = 0; i < 20 && asked < 2; i++) {
            RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
            if (request != null && request.getPath().startsWith("/update/data")) {
                asked++;
            }
        }
        assertEquals(2, asked);
        for (int i = 0; i < 100 && ModularSettings.isCollectionEnabled(); i++) {
            Thread.sleep(20);
        }
        assertFalse(ModularSettings.isCollectionEnabled());
    }

    @Test
    @Config(shadows = ShadowOkHttpClient.class, instrumentedPackages = "okhttp3.OkHttpClient")
    public void updateDialogCancelOnWifiFetchesTheUpdateQuietly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startServer(DATA);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // no update download is running (a started download service ends with onDestroy)
        Robolectric.buildService(DownloadService.class).create().destroy();
        PushData update = UpdateController.parsePushData(new JSONObject(DATA).getJSONObject("updatedata"));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PushManager.showPushDialog(home, update, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> cancel = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(cancel, app.getString(R.string.cancel), View.FIND_VIEWS_WITH_TEXT);
        cancel.get(0).performClick();

        // on Wi-Fi the declined update is downloaded in the background for later
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        while (request != null && !request.getPath().equals("/a.apk")) {
            request = server.takeRequest(10, TimeUnit.SECONDS);
        }
        assertNotNull(request);
        for (int i = 0; i < 100 && DownloadSettings.getSilentDownloadVersion() != 900; i++) {
            Thread.sleep(20);
        }
        assertEquals(900, DownloadSettings.getSilentDownloadVersion());
    }

    @Test
    @Config(shadows = ShadowOkHttpClient.class, instrumentedPackages = "okhttp3.OkHttpClient")
    public void updateFromTheDataServerIsOfferedOnHomeAndItsApkDownloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startServer("{\"updatedata\":" + new JSONObject(DATA).getJSONObject("updatedata") + "}");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // a later launch: home offers pushes from the second start on, once the install is recorded
        MakeupDataPrefs.setStartCount(1);
        SoftwareInfoHelper.checkUpgrade(app);
        MakeupStartupActivity startup = Robolectric.buildActivity(MakeupStartupActivity.class).setup().get();
        for (int i = 0; i < 200 && PushManager.getCurrentUpdateData() == null; i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Intent home = shadowOf(startup).getNextStartedActivity();
        Robolectric.buildActivity(MakeupMainActivity.class, home).setup().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(ViewTexts.hasText(offer.getWindow().getDecorView(), "Update"));
        assertTrue(ViewTexts.clickText(offer.getWindow().getDecorView(), app.getString(R.string.update_now)));

        // the download service the button starts, run as the system delivers it, saves the served APK
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        File apk = new File(AppPaths.DOWNLOAD_DIR, "a.apk");
        for (int i = 0; i < 200 && DownloadSettings.getApkVersionCode() != 900; i++) {
            Thread.sleep(50);
        }
        assertEquals("apk", new String(Files.readAllBytes(apk.toPath())));
        assertEquals(900, DownloadSettings.getApkVersionCode());
    }
}
