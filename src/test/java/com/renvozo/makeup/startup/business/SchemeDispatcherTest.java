package com.renvozo.makeup.startup.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.renvozo.makeup.common.webview.MakeupCommonWebViewActivity;
import com.renvozo.makeup.startup.activity.MakeupStartupActivity;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.makeupcore.modular.holder.BitmapHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Links and pictures opened from other apps reach the startup page and are routed from there. */
@RunWith(RobolectricTestRunner.class)
public class SchemeDispatcherTest {

    private static MakeupStartupActivity open(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // the manifest's filters deliver the intent to the startup page
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no activity for " + intent, target);
        assertEquals(MakeupStartupActivity.class.getName(), target.activityInfo.name);
        return Robolectric.buildActivity(MakeupStartupActivity.class, intent).setup().get();
    }

    private static MakeupStartupActivity view(String link) {
        return open(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    @Test
    public void makeupLinksOpenTheirScreens() {
        MakeupStartupActivity page = view("makeup://materialcenter");
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals("com.renvozo.makeupmaterialcenter.center.MaterialCenterActivity", started.getComponent().getClassName());
        assertTrue(page.isFinishing());

        page = view("makeup://webview?url=" + Uri.encode("https://page.example/a?b=1"));
        started = shadowOf(page).getNextStartedActivity();
        assertEquals(MakeupCommonWebViewActivity.class.getName(), started.getComponent().getClassName());
        CommonWebViewExtra extra = started.getParcelableExtra(CommonWebViewExtra.class.getSimpleName());
        assertEquals("https://page.example/a?b=1", extra.mUrl);
        assertTrue(page.isFinishing());

        // the app's own package as scheme stands for makeup:// with the same host
        page = view("com.newface.makeup://materialcenter");
        started = shadowOf(page).getNextStartedActivity();
        assertEquals("com.renvozo.makeupmaterialcenter.center.MaterialCenterActivity", started.getComponent().getClassName());

        // openapp/home go home, with the extra dialog only for open_dialog=1
        page = view("makeup://home?open_dialog=1");
        started = shadowOf(page).getNextStartedActivity();
        assertEquals("com.renvozo.makeup.home.MakeupMainActivity", started.getComponent().getClassName());

        // a link this version does not know closes the page without opening anything
        page = view("makeup://nosuchhost");
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(page.isFinishing());
    }

    @Test
    public void webViewLinkWithoutUrlOpensNothing() {
        MakeupStartupActivity page = view("makeup://webview");
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(page.isFinishing());
    }

    @Test
    public void sharedPictureOpensTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 150, 120));
        File file = new File(app.getCacheDir(), "shared.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/jpeg");
        send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        MakeupStartupActivity page = open(send);

        Intent started = null;
        // the picture is read on a background thread, the editor opened on the main thread
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(page).getNextStartedActivity();
        }
        assertNotNull("editor not opened", started);
        assertEquals("com.renvozo.makeupsenior.BeautyMakeupActivity", started.getComponent().getClassName());
        Bitmap held = BitmapHolder.getInstance().getBitmap();
        assertNotNull(held);
        assertEquals(64, held.getWidth());
        assertTrue(page.isFinishing());
    }

    @Test
    public void unreadablePictureClosesThePage() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/png");
        send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png")));
        MakeupStartupActivity page = open(send);
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
