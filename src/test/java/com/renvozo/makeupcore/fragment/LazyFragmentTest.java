package com.renvozo.makeupcore.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.renvozo.makeupcore.modular.extra.MaterialCenterExtra;
import com.renvozo.makeupeditor.material.thememakeup.api.ThemeMakeupCategorySaver;
import com.renvozo.makeupeditor.material.thememakeup.api.ThemeMakeupCategoryWrapperBean;
import com.renvozo.makeupmaterialcenter.R;
import com.renvozo.makeupmaterialcenter.center.MaterialCenterActivity;
import com.renvozo.makeupmaterialcenter.center.MaterialCenterTab;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

/** Material centre tabs (LazyFragment) load when first shown; package taps go through BaseFragment's guard. */
@RunWith(RobolectricTestRunner.class)
public class LazyFragmentTest {

    private static void savePackage(long id, MaterialCenterTab tab) {
        String json = "{\"categories\":[{\"categoryId\":" + id + ",\"tabId\":" + tab.getId() + ",\"name\":\"Soft\","
                + "\"isDownloaded\":true,\"concreteList\":[{\"makeupId\":\"7" + id + "\",\"name\":\"Rose\",\"isSupportReal\":true}]}]}";
        ThemeMakeupCategorySaver.save(new Gson().fromJson(json, ThemeMakeupCategoryWrapperBean.class));
    }

    private static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException ignored) { }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MaterialCenterActivity start() {
        Intent intent = MaterialCenterActivity.createIntent(Robolectric.buildActivity(Activity.class).get(), new MaterialCenterExtra());
        MaterialCenterActivity activity = Robolectric.buildActivity(MaterialCenterActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static RecyclerView tabList(MaterialCenterActivity activity, MaterialCenterTab tab) {
        ViewPager pager = activity.findViewById(R.id.material_center_vp);
        int index = Arrays.asList(MaterialCenterTab.locationValues()).indexOf(tab);
        View view = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
        return view.findViewById(R.id.material_tab_rv);
    }

    @Test
    public void hiddenTabLoadsWhenFirstShown() {
        MaterialCenterActivity activity = start();
        RecyclerView film = tabList(activity, MaterialCenterTab.FILM);
        savePackage(9201, MaterialCenterTab.FILM);
        idle();
        assertEquals(0, film.getAdapter().getItemCount());

        ViewPager pager = activity.findViewById(R.id.material_center_vp);
        pager.setCurrentItem(Arrays.asList(MaterialCenterTab.locationValues()).indexOf(MaterialCenterTab.FILM));
        idle();
        assertEquals(1, film.getAdapter().getItemCount());
    }

    @Test
    public void secondTapWithinTheGuardOpensNothing() throws Exception {
        savePackage(9202, MaterialCenterTab.STYLE);
        MaterialCenterActivity activity = start();
        RecyclerView style = tabList(activity, MaterialCenterTab.STYLE);
        style.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        style.layout(0, 0, 1080, 1920);
        View item = style.getChildAt(0);

        Thread.sleep(350);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        item.performClick();
        item.performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        Thread.sleep(350);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        item.performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
