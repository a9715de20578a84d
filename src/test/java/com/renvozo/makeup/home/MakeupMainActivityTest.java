package com.renvozo.makeup.home;

import static com.renvozo.testsupport.ViewTexts.findText;
import static com.renvozo.testsupport.ViewTexts.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.renvozo.makeup.R;
import com.renvozo.makeup.home.display.HomeSwitch;
import com.renvozo.makeup.home.util.HomeUtils;
import com.renvozo.makeup.preference.MakeupDataPrefs;
import com.renvozo.makeup.preference.SoftwareInfoHelper;
import com.renvozo.makeup.push.outerpush.PushInfoStore;
import com.renvozo.makeup.service.download.DownloadSettings;
import com.renvozo.makeup.startup.activity.LauncherSplashActivity;
import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.config.TestConfigFactory;
import com.renvozo.makeupcore.modular.extra.HomeExtra;
import com.renvozo.makeupcore.modular.settings.ModularSettings;
import com.renvozo.makeupcore.util.NetworkStateEvent;
import com.renvozo.pushkit.sdk.info.PopInfo;
import com.renvozo.pushkit.sdk.info.PushInfo;
import com.renvozo.testsupport.ShadowOkHttpClient;

import net.lucode.hackware.magicindicator.MagicIndicator;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MakeupMainActivityTest {

    /** Taps closer than 500 ms (wall clock) are dropped as rapid clicks. */
    private static void pauseBetweenTaps() {
        try {
            Thread.sleep(520);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static String clickAndGetStarted(MakeupMainActivity home, int id) {
        pauseBetweenTaps();
        View v = home.findViewById(id);
        assertNotNull("view " + id, v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertNotNull("nothing started for " + home.getResources().getResourceEntryName(id), started);
        return started.getComponent().getClassName();
    }

    @Test
    public void homeEntriesOpenTheirScreens() {
        // every home entry is ignored while storage is not mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MakeupMainActivity home = Robolectric.buildActivity(MakeupMainActivity.class).setup().get();
        shadowOf(home).clearNextStartedActivities();
        assertEquals("com.renvozo.makeupselfie.camera.SelfieCameraActivity",
                clickAndGetStarted(home, com.newface.makeup.R.id.view_selfie));
        assertEquals("com.renvozo.makeupalbum.activity.AlbumActivity",
                clickAndGetStarted(home, com.newface.makeup.R.id.view_makeup));
        assertEquals("com.renvozo.usercenter.setting.activity.UserCenterActivity",
                clickAndGetStarted(home, R.id.home_setting_rl));
        assertEquals("com.newface.makeup.StudioActivity",
                clickAndGetStarted(home, com.newface.makeup.R.id.view_studio));
        assertEquals("com.renvozo.makeupmaterialcenter.center.MaterialCenterActivity",
                clickAndGetStarted(home, com.newface.makeup.R.id.view_open_daily_looks));
        pauseBetweenTaps();
        home.findViewById(com.newface.makeup.R.id.view_seasonal).performClick();
        Intent seasonal = shadowOf(home).getNextStartedActivity();
        assertEquals("com.renvozo.makeupmaterialcenter.center.MaterialCenterActivity", seasonal.getComponent().getClassName());
        assertEquals(1, seasonal.getIntExtra("tabPosition", -1));
    }

    @Test
    public void backOnHomeExitsTheWholeApp() {
        ActivityController<LauncherSplashActivity> splash = Robolectric.buildActivity(LauncherSplashActivity.class).setup();
        MakeupMainActivity home = Robolectric.buildActivity(MakeupMainActivity.class).setup().get();
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void savedNewerApkAsksToInstallOnFirstFocus() throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{'P', 'K', 3, 4});
        }
        MakeupDataPrefs.setStartCount(5);
        DownloadSettings.setApkPath(apk.getAbsolutePath());
        DownloadSettings.setApkVersionCode(1000);
        ActivityController<MakeupMainActivity> home = Robolectric.buildActivity(MakeupMainActivity.class).setup();
        home.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        String tip = home.get().getString(R.string.home_background_update_tip);
        assertTrue("dialog shows " + tip, hasText(dialog.getWindow().getDecorView(), tip));
        assertTrue(DownloadSettings.hasCheckedDownload());
        click(dialog, home.get().getString(R.string.free_data_install));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.newface.makeup.ownfileprovider/cache/update.apk", install.getData().toString());
    }

    @After
    public void resetProcessState() throws Exception {
        com.renvozo.makeup.home.banner.BannerCache.getInstance().clear();
        ShadowOkHttpClient.redirectTo(null);
        DownloadSettings.setCheckedDownload(false);
        HomeSwitch.refresh();
        AppConfig.setFactory(new AppConfig.ConfigFactory() {
            @Override
            public AppConfig.Config createConfig() {
                return AppConfig.getDefaultConfig();
            }
        });
    }

    /** A later launch: the download check of this process is done and the first-run mark is gone. */
    private static void asOnALaterLaunch() {
        MakeupDataPrefs.setStartCount(5);
        DownloadSettings.setCheckedDownload(true);
        SoftwareInfoHelper.checkUpgrade(RuntimeEnvironment.getApplication());
    }

    private static void drag(View target, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float[] ys = {fromY, fromY + 20, (fromY + toY) / 2, toY};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 16, action, 100, ys[i], 0);
            target.dispatchTouchEvent(e);
            e.recycle();
        }
        MotionEvent up = MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 100, toY, 0);
        target.dispatchTouchEvent(up);
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void seasonalCardShowsTheLooksOfTheNewPackageAfterARefill() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MakeupMainActivity home = Robolectric.buildActivity(MakeupMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment fragment = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_one_container);
        RecyclerView hot = home.findViewById(com.newface.makeup.R.id.hot_rv);
        Gson gson = new Gson();
        String[] packages = {
                "{\"categoryId\":9501,\"tabId\":2,\"name\":\"Old\",\"concreteList\":[{\"makeupId\":\"1\"},{\"makeupId\":\"2\"},{\"makeupId\":\"3\"}]}",
                "{\"categoryId\":9502,\"tabId\":2,\"name\":\"New\",\"concreteList\":[{\"makeupId\":\"4\"}]}"};
        for (String json : packages) {
            fragment.hotList.clear();
            fragment.hotList.add(gson.fromJson(json, ThemeMakeupCategory.class));
            hot.getAdapter().notifyDataSetChanged();
            hot.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
            hot.layout(0, 0, 1080, 1200);
        }
        ViewGroup strip = hot.getChildAt(0).findViewById(com.newface.makeup.R.id.concrete_view);
        assertEquals(1, strip.getChildCount());
    }

    @Test
    public void pullingHomeDownFarEnoughOpensTheSelfieCamera() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<MakeupMainActivity> controller = Robolectric.buildActivity(MakeupMainActivity.class).setup();
        MakeupMainActivity home = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        View container = home.findViewById(R.id.home_container);
        View pullArea = home.findViewById(R.id.home_pull_bg);
        int max = container.getHeight() / 4;
        assertTrue(max > 40);
        shadowOf(home).clearNextStartedActivities();

        // a short pull shows the pull area; let go, it opens nothing
        long t = SystemClock.uptimeMillis();
        container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_MOVE, 100, 75, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 32, MotionEvent.ACTION_MOVE, 100, 80, 0));
        assertEquals(30, pullArea.getLayoutParams().height);
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 48, MotionEvent.ACTION_UP, 100, 80, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(home).getNextStartedActivity());

        drag(container, 50, 50 + max + 10);
        Intent selfie = shadowOf(home).getNextStartedActivity();
        assertNotNull("pull did not open the camera", selfie);
        assertEquals("com.renvozo.makeupselfie.camera.SelfieCameraActivity", selfie.getComponent().getClassName());
        // locked while the camera opens, restored on return
        drag(container, 50, 50 + max + 10);
        assertNull(shadowOf(home).getNextStartedActivity());
        controller.pause().resume();
        assertEquals(0, pullArea.getLayoutParams().height);
        drag(container, 50, 50 + max + 10);
        assertNotNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void userPlanDialogShowsOnALaterLaunchAndJoins() {
        asOnALaterLaunch();
        ActivityController<MakeupMainActivity> home = Robolectric.buildActivity(MakeupMainActivity.class).setup();
        home.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog plan = shownDialogWith(home.get().getString(R.string.user_experience_title));
        assertNotNull("user plan dialog not shown", plan);
        assertTrue(MakeupDataPrefs.isAvailable());
        click(plan, home.get().getString(R.string.join_now));
        assertTrue(ModularSettings.isUserPlanChecked());
        assertFalse(plan.isShowing());
    }

    /** A server on 127.0.0.1 that answers the path with the body and anything else with 404; all OkHttp requests go to it. */
    private static MockWebServer serve(final String path, final String body) throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().startsWith(path) ? new MockResponse().setBody(body) : new MockResponse().setResponseCode(404);
            }
        });
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        ShadowOkHttpClient.redirectTo(server.url("/"));
        return server;
    }

    private static void awaitRequest(MockWebServer server, String path) throws InterruptedException {
        RecordedRequest request;
        long end = System.currentTimeMillis() + 15000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            request = server.takeRequest(50, TimeUnit.MILLISECONDS);
        } while ((request == null || !request.getPath().startsWith(path)) && System.currentTimeMillis() < end);
        assertTrue("no request to " + path, request != null && request.getPath().startsWith(path));
    }

    /** A beta build, as the tester config file on storage makes it. */
    private static Application asABetaBuild() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try (FileWriter w = new FileWriter(new File(Environment.getExternalStorageDirectory(), "ConfigForTest_Makeup.xml"))) {
            w.write("<config><is_beta>true</is_beta></config>");
        }
        AppConfig.setFactory(new TestConfigFactory());
        assertTrue(AppConfig.getConfig().isBeta());
        asOnALaterLaunch();
        return app;
    }

    @Test
    @Config(shadows = ShadowOkHttpClient.class, instrumentedPackages = "okhttp3.OkHttpClient")
    public void betaUpdateFoundIsOfferedAfterTheBetaDialogAndDownloads() throws Exception {
        MockWebServer server = serve("/update/data", "{\"updatedata\":{\"version\":\"99999\",\"updatetype\":0,"
                + "\"title\":\"Beta 2\",\"content\":\"Fixes\",\"url\":\"https://dl.example/beta2.apk\"}}");
        try {
            Application app = asABetaBuild();
            ActivityController<MakeupMainActivity> home = Robolectric.buildActivity(MakeupMainActivity.class).setup();
            home.windowFocusChanged(true);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog beta = shownDialogWith(app.getString(R.string.beta_title));
            assertNotNull(beta);
            long end = System.currentTimeMillis() + 15000;
            while (ModularSettings.getLatestVersionCode() != 99999 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            Thread.sleep(300);
            assertNull("offered over the beta dialog", shownDialogWith("Beta 2"));

            click(beta, app.getString(R.string.beta_btn_know));
            Dialog update = shownDialogWith("Beta 2");
            assertNotNull("update not offered", update);
            click(update, app.getString(R.string.beta_update_now));
            Intent download = shadowOf(app).getNextStartedService();
            assertEquals("com.renvozo.makeup.service.download.DownloadService", download.getComponent().getClassName());
            assertTrue(download.getExtras().toString().contains("https://dl.example/beta2.apk"));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void betaDialogHoldsBackTheInnerPushUntilDismissed() throws Exception {
        Application app = asABetaBuild();
        PushInfo push = new PushInfo();
        push.url = "makeup://materialcenter";
        push.popInfo = new PopInfo();
        push.popInfo.title = "New looks";
        push.popInfo.desc = "Try them";
        push.popInfo.buttons = new String[]{"Later", "Open"};
        PushInfoStore.saveBean(push);
        HomeExtra extra = new HomeExtra();
        extra.mOpenExtraDialog = true;
        Intent intent = new Intent(app, MakeupMainActivity.class).putExtra(HomeExtra.class.getSimpleName(), extra);

        ActivityController<MakeupMainActivity> home = Robolectric.buildActivity(MakeupMainActivity.class, intent).setup();
        home.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog beta = ShadowDialog.getLatestDialog();
        assertTrue(hasText(beta.getWindow().getDecorView(), app.getString(R.string.beta_title)));
        assertNull(shownDialogWith("New looks"));

        click(beta, app.getString(R.string.beta_btn_know));
        Dialog inner = shownDialogWith("New looks");
        assertNotNull("inner push not shown after the beta dialog", inner);
        shadowOf(home.get()).clearNextStartedActivities();
        click(inner, "Open");
        Intent opened = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("makeup://materialcenter", opened.getDataString());
        assertFalse(inner.isShowing());
    }

    @Test
    public void outerPushUrlOpensTheTipPageAndItsCloseButtonClosesIt() {
        ActivityController<MakeupMainActivity> home = Robolectric.buildActivity(MakeupMainActivity.class).setup();
        HomeExtra extra = new HomeExtra();
        extra.mOuterPushOperateDialogUrl = "https%3A%2F%2Fevents.example%2Fpage%3Fid%3D7";
        home.newIntent(new Intent(home.get(), MakeupMainActivity.class).putExtra(HomeExtra.class.getSimpleName(), extra));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof com.renvozo.makeup.home.widget.OperateAdDialog);
        assertTrue(tip.isShowing());
        WebView page = tip.findViewById(R.id.dialog_operate_webview);
        assertEquals("https://events.example/page?id=7", shadowOf(page).getLastLoadedUrl());
        tip.findViewById(R.id.common_dialog_close_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tip.isShowing());
    }

    @Test
    @Config(shadows = ShadowOkHttpClient.class, instrumentedPackages = "okhttp3.OkHttpClient")
    public void halloweenSwitchShowsHalloweenHomeWithTheServersBanners() throws Exception {
        MockWebServer server = serve("/banner/index", "{\"halloween\":[{\"id\":1,\"pic\":\"a.png\"},{\"id\":2,\"pic\":\"b.png\"}]}");
        try {
            HomeUtils.setHalloweenUiOpen(true);
            HomeSwitch.refresh();
            MakeupMainActivity home = Robolectric.buildActivity(MakeupMainActivity.class).setup().get();
            assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_one_container) instanceof HalloweenFragment);
            MagicIndicator indicator = home.findViewById(R.id.home_banner_navigator);
            awaitRequest(server, "/banner/index");
            long end = System.currentTimeMillis() + 15000;
            while (indicator.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // two banners arrived while the entrance animation runs: the indicator waits for its end
            assertEquals(View.GONE, indicator.getVisibility());
            assertEquals(2, com.renvozo.makeup.home.banner.BannerCache.getInstance().getBanners().size());
        } finally {
            server.shutdown();
        }
    }

    @Test
    @Config(shadows = ShadowOkHttpClient.class, instrumentedPackages = "okhttp3.OkHttpClient")
    public void networkBackOnHomeLooksUpTheCountryAgain() throws Exception {
        MockWebServer server = serve("/none", "");
        try {
            Robolectric.buildActivity(MakeupMainActivity.class).setup();
            EventBus.getDefault().post(NetworkStateEvent.ofState(NetworkStateEvent.STATE_CONNECTED));
            awaitRequest(server, "/iplookup");
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void adSlotsHoldTheBannerViewAndPlaceholderWithNoAdLoaded() {
        MakeupMainActivity home = Robolectric.buildActivity(MakeupMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout banner = home.findViewById(com.newface.makeup.R.id.view_banner_ad_root);
        FrameLayout nativeAd = home.findViewById(com.newface.makeup.R.id.view_native_ad_root);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(1, nativeAd.getChildCount());
        assertTrue(nativeAd.getChildAt(0) instanceof ShimmerFrameLayout);
    }

    private static Dialog shownDialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && hasText(d.getWindow().getDecorView(), text)) {
                return d;
            }
        }
        return null;
    }

    private static void click(Dialog dialog, String label) {
        View button = findText(dialog.getWindow().getDecorView(), label);
        assertNotNull("no button " + label, button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
