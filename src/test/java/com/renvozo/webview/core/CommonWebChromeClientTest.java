package com.renvozo.webview.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;

import com.renvozo.makeup.common.webview.MakeupCommonWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowJsResult;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The web page's chrome client in the app's web page screen: file chooser and the MTJs prompt bridge. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebChromeClientTest {

    static CommonWebView findWebView(View view) {
        if (view instanceof CommonWebView) {
            return (CommonWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CommonWebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static MakeupCommonWebViewActivity page() {
        Intent intent = MakeupCommonWebViewActivity.createIntentForUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1:9/page");
        MakeupCommonWebViewActivity activity = Robolectric.buildActivity(MakeupCommonWebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void fileChooserResultReachesThePage() {
        MakeupCommonWebViewActivity activity = page();
        CommonWebView web = findWebView(activity.getWindow().getDecorView());
        CommonWebChromeClient chrome = web.getCommonWebChromeClient();
        final Uri[][] got = new Uri[2][];
        assertTrue(chrome.onShowFileChooser(web, value -> got[0] = value, null));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent target = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, target.getAction());
        assertEquals("image/*", target.getType());
        Uri picked = Uri.parse("content://media/external/images/1");
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, got[0]);

        // cancelled: the page gets an empty answer
        chrome.onShowFileChooser(web, value -> got[1] = value, null);
        chooser = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, got[1].length);
    }

    @Test
    public void mtjsPromptHandsValueToScriptAndIsCancelled() throws Exception {
        MakeupCommonWebViewActivity activity = page();
        CommonWebView web = findWebView(activity.getWindow().getDecorView());
        final String[] value = new String[1];
        web.mJavascriptExecutor.evaluate("document.title", v -> value[0] = v);
        String js = shadowOf(web).getLastLoadedUrl();
        String message = js.substring(js.indexOf("MTJs:result:"), js.indexOf("',"));

        Class<?> receiverType = Class.forName("android.webkit.JsResult$ResultReceiver");
        JsPromptResult result = ReflectionHelpers.callConstructor(JsPromptResult.class, ClassParameter.from(receiverType, null));
        assertTrue(web.getCommonWebChromeClient().onJsPrompt(web, "http://127.0.0.1:9/page", message, "Look", result));
        assertEquals("Look", value[0]);
        assertTrue(((ShadowJsResult) Shadow.extract(result)).wasCancelled());
    }
}
