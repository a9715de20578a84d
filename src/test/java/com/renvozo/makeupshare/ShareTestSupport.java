package com.renvozo.makeupshare;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvozo.makeup.common.webview.MakeupCommonWebViewActivity;
import com.renvozo.makeupshare.statistics.SharePlatformStatistics;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Shared steps of the share tests: the app's web page host with its share fragment. */
final class ShareTestSupport {
    private ShareTestSupport() {
    }

    static MakeupCommonWebViewActivity webPage() {
        android.content.Intent intent = MakeupCommonWebViewActivity.createIntentForUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1:9/page");
        MakeupCommonWebViewActivity activity = Robolectric.buildActivity(MakeupCommonWebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static ShareFragment2 shareFragment(MakeupCommonWebViewActivity activity) {
        return (ShareFragment2) activity.getSupportFragmentManager().findFragmentByTag(SharePlatformStatistics.Module.UNDEFINE.name());
    }

    /** Idles the main looper until the condition holds (at most about 3 s). */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException ignored) { }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** ShareManager loads once per process; the tests start each load afresh. */
    static void resetShareManager() throws Exception {
        Field loaded = ShareManager.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.setBoolean(ShareManager.getInstance(), false);
    }
}
