package com.renvozo.makeupoperation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.renvozo.makeupcore.modular.extra.MaterialCenterExtra;
import com.renvozo.makeupmaterialcenter.center.MaterialCenterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The operation popup shows the entries PushManager stores, once each. */
@RunWith(RobolectricTestRunner.class)
public class OperateDialogManagerTest {

    private static OperateData entry(int id, String openClass, String packageName, String url) {
        OperateData data = new OperateData();
        data.id = id;
        data.openClass = openClass;
        data.packageName = packageName;
        data.openUrl = url;
        data.weight = 1;
        return data;
    }

    @After
    public void clearStore() {
        OperateDataManager.getInstance().getDataList().clear();
        OperateDataManager.getInstance().setPopupData(null);
    }

    private static String shownIds() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("push", Context.MODE_PRIVATE)
                .getString("popup_dataid_key", "");
    }

    private static OperateDialog latestOperateDialog() {
        return ShadowDialog.getLatestDialog() instanceof OperateDialog ? (OperateDialog) ShadowDialog.getLatestDialog() : null;
    }

    @Test
    public void materialCentreShowsItsPopupOnceAndRecordsIt() {
        // stored as PushManager.handlePopupData stores a popup without a package
        OperateDataManager.getInstance().addData(entry(41, "MaterialCenterActivity", "", "https://h5.example/popup41"));
        Intent intent = MaterialCenterActivity.createIntent(Robolectric.buildActivity(Activity.class).get(), new MaterialCenterExtra());
        ActivityController<MaterialCenterActivity> first = Robolectric.buildActivity(MaterialCenterActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        OperateDialog dialog = latestOperateDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals(2, dialog.getMode());
        android.webkit.WebView web = dialog.findViewById(R.id.dialog_operate_webview);
        assertEquals("https://h5.example/popup41", shadowOf(web).getLastLoadedUrl());
        assertEquals("[41]", shownIds());
        first.pause().stop().destroy();
        assertFalse(dialog.isShowing());

        ShadowDialog.reset();
        Robolectric.buildActivity(MaterialCenterActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, latestOperateDialog());
    }

    @Test
    public void mainScreenFallsBackToRecommendedPopupOnceAndNothingOffline() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OperateDataManager.getInstance().setPopupData(entry(52, "", "com.other.app", "https://h5.example/rec"));
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo active = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        OperateDialogManager offline = new OperateDialogManager(activity, "MakeupMainActivity");
        offline.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offline.isDialogShowing());

        shadowOf(cm).setActiveNetworkInfo(active);
        OperateDialogManager manager = new OperateDialogManager(activity, "MakeupMainActivity");
        manager.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isDialogShowing());
        assertEquals(1, latestOperateDialog().getMode());
        assertEquals("[52]", shownIds());
        manager.dismissDialog();

        OperateDialogManager again = new OperateDialogManager(activity, "MakeupMainActivity");
        again.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isDialogShowing());
    }
}
