package com.renvozo.makeup.push.outerpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.renvozo.makeup.home.MakeupMainActivity;
import com.renvozo.makeup.startup.activity.MakeupStartupActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    /** The push kit reports to the app by the action named after its app id (manifest meta-data). */
    private static void deliver(Application app, String payload, boolean clicked) {
        Intent intent = new Intent("com.renvozo.pushkit.action.1000000001a");
        intent.setPackage(app.getPackageName());
        intent.putExtra("key_action", 10000);
        intent.putExtra("key_payload", payload);
        intent.putExtra("key_clicked", clicked);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushShowsNotificationAndClickOpensItsLink() {
        Application app = RuntimeEnvironment.getApplication();
        String payload = "{\"id\":\"77\",\"title\":\"New looks\",\"desc\":\"Try them\",\"uri\":\"makeup://materialcenter\"}";
        deliver(app, payload, false);
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        List<Notification> all = nm.getAllNotifications();
        assertEquals(1, all.size());
        Notification n = all.get(0);
        assertEquals("New looks", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Try them", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // tapping the notification opens the push's link
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("materialcenter", tap.getData().getHost());

        deliver(app, payload, true);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        Uri link = opened.getData();
        assertEquals("makeup", link.getScheme());
        assertEquals("materialcenter", link.getHost());
        assertEquals("77", link.getQueryParameter("push_id"));
        assertTrue(opened.getBooleanExtra("PARAM_FROM_OUTER_PUSH", false));
        // the link reaches the startup page, which routes it
        assertEquals(MakeupStartupActivity.class.getName(),
                app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
    }

    @Test
    public void pushWhosePictureCannotBeLoadedIsStillShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String picture = new java.io.File(app.getCacheDir(), "missing.png").getPath();
        deliver(app, "{\"id\":\"78\",\"title\":\"New looks\",\"desc\":\"Try them\","
                + "\"uri\":\"makeup://materialcenter\",\"attachment\":\"" + picture + "\"}", false);
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        for (int i = 0; i < 100 && nm.size() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, nm.size());
        assertEquals("New looks", nm.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void pushWithUnknownHostOrNoTitleIsDropped() {
        Application app = RuntimeEnvironment.getApplication();
        deliver(app, "{\"id\":\"1\",\"title\":\"t\",\"desc\":\"d\",\"uri\":\"makeup://nosuchhost\"}", false);
        deliver(app, "{\"id\":\"2\",\"desc\":\"d\",\"uri\":\"makeup://materialcenter\"}", false);
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(0, nm.size());
    }

    @Test
    public void upgradedTokenReachesHomeAndIsStored() {
        EventBus.getDefault().postSticky(new TokenEvent("tok-123"));
        Robolectric.buildActivity(MakeupMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tok-123", PushPrefs.getDeviceToken());
    }
}
