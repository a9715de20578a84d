package com.renvozo.makeupmaterialcenter.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStateUtil;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.modular.extra.MaterialCenterExtra;
import com.renvozo.makeupcore.modular.extra.MaterialDetailExtra;
import com.renvozo.makeupcore.modular.extra.ThemeMakeupExtra;
import com.renvozo.makeupcore.widget.bar.NetWorkToastBarLayout;
import com.renvozo.makeupeditor.configuration.MaterialStorage;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.data.ThemeMakeupData;
import com.renvozo.makeupeditor.data.store.CategoryStore;
import com.renvozo.makeupeditor.material.download.ConcreteDownloader;
import com.renvozo.makeupeditor.material.thememakeup.api.ThemeMakeupCategorySaver;
import com.renvozo.makeupeditor.material.thememakeup.api.ThemeMakeupCategoryWrapperBean;
import com.renvozo.makeupmaterialcenter.R;
import com.renvozo.makeupmaterialcenter.center.detail.MaterialDetailActivity;
import com.renvozo.makeupmaterialcenter.manager.MaterialManagerActivity;
import com.renvozo.testsupport.ShadowOkHttpClient;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Material centre: tabs, a package opening its detail page, picking a look, manager button, refresh. */
@RunWith(RobolectricTestRunner.class)
public class MaterialCenterActivityTest {
    private static final long CATEGORY_ID = 9101;

    /** A STYLE package with one look, saved the way a server answer is saved. */
    private static void saveStyleCategory() {
        String json = "{\"categories\":[{\"categoryId\":" + CATEGORY_ID + ",\"tabId\":1,\"name\":\"Soft\","
                + "\"isDownloaded\":true,\"concreteList\":[{\"makeupId\":\"77\",\"name\":\"Rose\",\"isSupportReal\":true}]}]}";
        ThemeMakeupCategorySaver.save(new Gson().fromJson(json, ThemeMakeupCategoryWrapperBean.class));
    }

    private static MaterialCenterActivity start(int from) {
        MaterialCenterExtra extra = new MaterialCenterExtra();
        extra.mFrom = from;
        Intent intent = MaterialCenterActivity.createIntent(Robolectric.buildActivity(Activity.class).get(), extra);
        MaterialCenterActivity activity = Robolectric.buildActivity(MaterialCenterActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException ignored) { }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The STYLE tab's package list, laid out. */
    private static RecyclerView styleList(MaterialCenterActivity activity) {
        MaterialTabFragment style = (MaterialTabFragment) activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView rv = style.getView().findViewById(R.id.material_tab_rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /** Clicks the first package of the STYLE tab and returns the detail page's intent (request 1). */
    private static ShadowActivity.IntentForResult openFirstStylePackage(MaterialCenterActivity activity) {
        ViewPager pager = activity.findViewById(R.id.material_center_vp);
        assertEquals(MaterialCenterTab.locationValues().length, pager.getAdapter().getCount());
        RecyclerView rv = styleList(activity);
        assertTrue(rv.getAdapter().getItemCount() >= 1);
        userPause();
        rv.getChildAt(0).performClick();
        idle();
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(next);
        assertEquals(MaterialDetailActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1, next.requestCode);
        shadowOf(activity).getNextStartedActivity();
        return next;
    }

    private static void pickFirstLook(MaterialDetailActivity detail) {
        RecyclerView rv = detail.findViewById(R.id.material_detail_rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        userPause();
        rv.getChildAt(0).performClick();
        idle();
    }

    /** Taps closer than the app's rapid-click guards allow are dropped, as on a device. */
    private static void userPause() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /**
     * The app keeps the looks in memory; each test here is a new application with its own files.
     */
    @After
    public void resetProcessState() throws Exception {
        ThemeMakeupData.getInstance().reload();
    }

    @Test
    public void packageOpensDetailAndPickedLookIsReturnedToCaller() {
        saveStyleCategory();
        MaterialCenterActivity activity = start(0);
        ShadowActivity.IntentForResult next = openFirstStylePackage(activity);
        MaterialDetailExtra detailExtra = next.intent.getParcelableExtra(MaterialDetailExtra.class.getSimpleName());
        assertEquals(CATEGORY_ID, detailExtra.mPackageId);

        MaterialDetailActivity detail = Robolectric.buildActivity(MaterialDetailActivity.class, next.intent).setup().get();
        pickFirstLook(detail);
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ThemeMakeupExtra result = shadowOf(activity).getResultIntent().getParcelableExtra(ThemeMakeupExtra.class.getSimpleName());
        assertEquals(CATEGORY_ID, result.mCategoryId);
        assertEquals("77", result.mMakeupId);
    }

    @Test
    public void fromHomePickedLookOpensSelfieCamera() {
        saveStyleCategory();
        MaterialCenterActivity activity = start(1);
        ShadowActivity.IntentForResult next = openFirstStylePackage(activity);
        MaterialDetailActivity detail = Robolectric.buildActivity(MaterialDetailActivity.class, next.intent).setup().get();
        pickFirstLook(detail);
        Intent camera = shadowOf(detail).getNextStartedActivity();
        assertNotNull(camera);
        assertEquals(camera.toString() + camera.getExtras(), "com.renvozo.makeupselfie.camera.SelfieCameraActivity", camera.getComponent().getClassName());
        CameraExtra cameraExtra = camera.getParcelableExtra(CameraExtra.class.getSimpleName());
        assertEquals(7, cameraExtra.mWhat);
        assertEquals("77", cameraExtra.mThemeMakeupExtra.mMakeupId);
        assertFalse(activity.isFinishing());
    }

    /** Taps the first look on the first STYLE package card. */
    private static void pickLookOnCard(MaterialCenterActivity activity) {
        ViewGroup looks = styleList(activity).getChildAt(0).findViewById(R.id.concrete_view);
        assertEquals(1, looks.getChildCount());
        looks.getChildAt(0).performClick();
        idle();
    }

    @Test
    public void lookOnPackageCardIsReturnedOrOpensSelfieCamera() {
        saveStyleCategory();
        MaterialCenterActivity fromHome = start(1);
        pickLookOnCard(fromHome);
        Intent camera = shadowOf(fromHome).getNextStartedActivity();
        assertEquals("com.renvozo.makeupselfie.camera.SelfieCameraActivity", camera.getComponent().getClassName());
        CameraExtra cameraExtra = camera.getParcelableExtra(CameraExtra.class.getSimpleName());
        assertEquals(7, cameraExtra.mWhat);
        assertEquals(CATEGORY_ID, cameraExtra.mThemeMakeupExtra.mCategoryId);
        assertEquals("77", cameraExtra.mThemeMakeupExtra.mMakeupId);
        assertFalse(fromHome.isFinishing());

        MaterialCenterActivity forResult = start(0);
        pickLookOnCard(forResult);
        assertTrue(forResult.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(forResult).getResultCode());
        ThemeMakeupExtra result = shadowOf(forResult).getResultIntent().getParcelableExtra(ThemeMakeupExtra.class.getSimpleName());
        assertEquals(CATEGORY_ID, result.mCategoryId);
        assertEquals("77", result.mMakeupId);
    }

    @Test
    public void managerButtonOpensManagerThatDeletesALookAndSelectTab() {
        String json = "{\"categories\":[{\"categoryId\":9303,\"tabId\":2,\"name\":\"Film\",\"isDownloaded\":true,\"concreteList\":["
                + "{\"makeupId\":\"91\",\"name\":\"Kept\",\"persistentDownloaded\":true,\"themeMakeupConcreteConfigList\":"
                + "[{\"partMaterialId\":5001,\"themeMakeupMaterial\":{\"materialId\":5001,\"online\":true,\"persistentDownloaded\":true}}]},"
                + "{\"makeupId\":\"92\",\"name\":\"Not here\"}]}]}";
        ThemeMakeupCategorySaver.save(new Gson().fromJson(json, ThemeMakeupCategoryWrapperBean.class));
        MaterialCenterActivity activity = start(0);
        activity.findViewById(R.id.header).findViewById(com.renvozo.makeupcore.widget.bar.MDTopBarView.ID_RIGHT).performClick();
        Intent manager = shadowOf(activity).getNextStartedActivity();
        assertEquals(MaterialManagerActivity.class.getName(), manager.getComponent().getClassName());

        // the manager lists downloaded looks only (the bundled ones too); deleting one clears its package
        MaterialManagerActivity managerActivity = Robolectric.buildActivity(MaterialManagerActivity.class, manager).setup().get();
        RecyclerView rv = managerActivity.findViewById(R.id.material_manager_rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        int listed = rv.getAdapter().getItemCount();
        View kept = null;
        for (int i = 0; i < rv.getChildCount(); i++) {
            CharSequence name = ((TextView) rv.getChildAt(i).findViewById(R.id.package_name_tv)).getText();
            assertFalse("Not here".contentEquals(name));
            kept = "Kept".contentEquals(name) ? rv.getChildAt(i) : kept;
        }
        kept.findViewById(R.id.material_manager_delete_btn).performClick();
        idle();
        assertEquals(listed - 1, rv.getAdapter().getItemCount());
        assertEquals(Activity.RESULT_OK, shadowOf(managerActivity).getResultCode());
        assertTrue(CategoryStore.query(9303).getConcreteList().get(0).getDeleteFlag());
        assertFalse(CategoryStore.query(9303).getIsDownloaded());

        ViewPager pager = activity.findViewById(R.id.material_center_vp);
        MaterialCenterTab[] tabs = MaterialCenterTab.locationValues();
        for (MaterialCenterTab tab : new MaterialCenterTab[]{MaterialCenterTab.STAR, MaterialCenterTab.FILM}) {
            activity.selectTab(tab);
            assertEquals(tab, tabs[pager.getCurrentItem()]);
        }
    }

    @Test
    public void refreshOfflineShowsNetworkBarAndOnlineFailureStopsSpinner() throws Exception {
        MaterialCenterActivity activity = start(0);
        SwipeRefreshLayout srl = activity.findViewById(R.id.material_center_srl);
        NetWorkToastBarLayout bar = activity.findViewById(R.id.material_center_net_toast_bar);
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) f.get(srl);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo active = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        srl.setRefreshing(true);
        refresh.onRefresh();
        assertTrue(bar.isShowing());
        assertFalse(srl.isRefreshing());

        // online: the request to the (unreachable) server fails and the spinner still stops
        shadowOf(cm).setActiveNetworkInfo(active);
        RuntimeEnvironment.getApplication().getSharedPreferences("theme_makeup_request", 0).edit().clear().commit();
        srl.setRefreshing(true);
        refresh.onRefresh();
        assertFalse(bar.isShowing());
        for (int i = 0; i < 8 && srl.isRefreshing(); i++) {
            idle();
        }
        assertFalse(srl.isRefreshing());
    }

    /** Pull to refresh online: the server's categories are saved and the STYLE tab lists them. */
    @Test
    @Config(shadows = ShadowOkHttpClient.class, instrumentedPackages = "okhttp3.OkHttpClient")
    public void refreshOnlineSavesServerCategoriesAndUpdatesTab() throws Exception {
        final String body = "{\"categories\":[{\"categoryId\":9202,\"tabId\":1,\"name\":\"Fresh\","
                + "\"isDownloaded\":true,\"concreteList\":[{\"makeupId\":\"88\",\"isSupportReal\":true}]}]}";
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return "/makeup/categories.json".equals(request.getPath())
                        ? new MockResponse().setBody(body) : new MockResponse().setResponseCode(404);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        ShadowOkHttpClient.redirectTo(server.url("/"));
        try {
            // the refresh saves only while the store holds no NORMAL package (MaterialInitManager)
            ThemeMakeupData.getInstance().getCategories().clear();
            MaterialCenterActivity activity = start(0);
            RecyclerView rv = styleList(activity);
            assertEquals(0, rv.getAdapter().getItemCount());
            SwipeRefreshLayout srl = activity.findViewById(R.id.material_center_srl);
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            srl.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(srl)).onRefresh();
            for (int i = 0; i < 8 && (srl.isRefreshing() || rv.getAdapter().getItemCount() == 0); i++) {
                idle();
            }
            assertFalse(srl.isRefreshing());
            assertEquals("Fresh", CategoryStore.query(9202).getName());
            assertEquals(1, rv.getAdapter().getItemCount());
        } finally {
            server.shutdown();
        }
    }

    /** A package not on the device: its detail page downloads the look's material from the server. */
    @Test
    @Config(shadows = ShadowOkHttpClient.class, instrumentedPackages = "okhttp3.OkHttpClient")
    public void detailPageDownloadsPackageFromServer() throws Exception {
        String json = "{\"categories\":[{\"categoryId\":9404,\"tabId\":1,\"name\":\"New\",\"concreteList\":[{\"makeupId\":\"96\","
                + "\"themeMakeupConcreteConfigList\":[{\"partMaterialId\":6001,\"themeMakeupMaterial\":{\"materialId\":6001,\"partPosition\":2}}]}]}]}";
        ThemeMakeupCategorySaver.save(new Gson().fromJson(json, ThemeMakeupCategoryWrapperBean.class));
        String plist = MaterialStorage.EXTERNAL_FILES.appendAbsolutePath(MaterialStorage.Module.DEFAULT,
                MaterialStorage.Module.Scene.PICTURE, PartPosition.MOUTH, 6001L);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry(plist.substring(MaterialStorage.EXTERNAL_FILES.getRootPath().length())));
            out.write("<plist/>".getBytes("UTF-8"));
        }
        final AtomicInteger packages = new AtomicInteger();
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // the first answer comes slowly
                return "/material/package/6001.zip".equals(request.getPath())
                        ? new MockResponse().setBody(new Buffer().write(zip.toByteArray()))
                                .throttleBody(16, packages.getAndIncrement() == 0 ? 20 : 0, TimeUnit.MILLISECONDS)
                        : new MockResponse().setResponseCode(404);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        ShadowOkHttpClient.redirectTo(server.url("/"));
        try {
            ShadowActivity.IntentForResult next = openFirstStylePackage(start(0));
            MaterialDetailActivity detail = Robolectric.buildActivity(MaterialDetailActivity.class, next.intent).setup().get();
            View download = detail.findViewById(R.id.material_detail_download_btn);
            assertEquals(View.VISIBLE, download.getVisibility());
            // its look is already downloading (started from the camera) when the package is asked for
            ThemeMakeupConcrete look = CategoryStore.query(9404).getConcreteList().get(0);
            new ConcreteDownloader(look, true).start();
            download.performClick();
            for (int i = 0; i < 8 && download.getVisibility() == View.VISIBLE; i++) {
                idle();
            }
            assertEquals(View.GONE, download.getVisibility());
            Thread.sleep(1000); // the look's own download ends too
            assertEquals(DownloadState.FINISH, DownloadStateUtil.getDownloadState(look));
            assertTrue(new File(plist).isFile());
            assertTrue(CategoryStore.query(9404).getIsDownloaded());
        } finally {
            server.shutdown();
        }
    }
}
