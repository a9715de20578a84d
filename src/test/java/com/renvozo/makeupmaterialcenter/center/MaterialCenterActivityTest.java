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

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.target.ViewTarget;
import com.google.gson.Gson;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.modular.extra.MaterialCenterExtra;
import com.renvozo.makeupcore.modular.extra.MaterialDetailExtra;
import com.renvozo.makeupcore.modular.extra.ThemeMakeupExtra;
import com.renvozo.makeupcore.widget.bar.NetWorkToastBarLayout;
import com.renvozo.makeupeditor.material.thememakeup.api.ThemeMakeupCategorySaver;
import com.renvozo.makeupeditor.material.thememakeup.api.ThemeMakeupCategoryWrapperBean;
import com.renvozo.makeupmaterialcenter.R;
import com.renvozo.makeupmaterialcenter.center.detail.MaterialDetailActivity;
import com.renvozo.makeupmaterialcenter.manager.MaterialManagerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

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

    /** Clicks the first package of the STYLE tab and returns the detail page's intent (request 1). */
    private static ShadowActivity.IntentForResult openFirstStylePackage(MaterialCenterActivity activity) {
        ViewPager pager = activity.findViewById(R.id.material_center_vp);
        assertEquals(MaterialCenterTab.locationValues().length, pager.getAdapter().getCount());
        MaterialTabFragment style = (MaterialTabFragment) activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView rv = style.getView().findViewById(R.id.material_tab_rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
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

    /** The app sets Glide's view tag id once per process; each test here is a new application. */
    @After
    public void resetGlideTag() throws Exception {
        Field used = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
        used.setAccessible(true);
        used.setBoolean(null, false);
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

    @Test
    public void managerButtonAndSelectTab() {
        MaterialCenterActivity activity = start(0);
        activity.findViewById(R.id.header).findViewById(com.renvozo.makeupcore.widget.bar.MDTopBarView.ID_RIGHT).performClick();
        Intent manager = shadowOf(activity).getNextStartedActivity();
        assertEquals(MaterialManagerActivity.class.getName(), manager.getComponent().getClassName());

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
}
