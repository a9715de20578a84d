package com.renvozo.makeup.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.renvozo.makeupcore.webview.CommonWebViewExtra;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MakeupCommonWebViewActivityTest {

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean showsText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (showsText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static WebView open(Intent intent) {
        Activity page = Robolectric.buildActivity(MakeupCommonWebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        assertNotNull("no web view", web);
        return web;
    }

    @Test
    public void pageOpensTheGivenUrl() {
        WebView web = open(MakeupCommonWebViewActivity.createIntentForUrl(RuntimeEnvironment.getApplication(), "https://page.example/help"));
        assertEquals("https://page.example/help", shadowOf(web).getLastLoadedUrl());

        CommonWebViewExtra extra = new CommonWebViewExtra();
        extra.mUrl = "https://page.example/terms";
        extra.mTitle = "Terms";
        web = open(MakeupCommonWebViewActivity.createIntent(RuntimeEnvironment.getApplication(), extra));
        assertEquals("https://page.example/terms", shadowOf(web).getLastLoadedUrl());
        assertTrue("preset title shown", showsText(web.getRootView(), "Terms"));
    }
}
