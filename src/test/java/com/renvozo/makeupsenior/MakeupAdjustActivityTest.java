package com.renvozo.makeupsenior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import com.renvozo.makeupcore.modular.holder.BitmapHolder;
import com.renvozo.makeupeditor.data.FaceDataManager;
import com.renvozo.makeupsenior.event.BeautyResultEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Manual face locate: confirm detects the face inside the marked points and tells the editor. */
@RunWith(RobolectricTestRunner.class)
public class MakeupAdjustActivityTest {

    public static class Results {
        final List<BeautyResultEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(BeautyResultEvent e) {
            events.add(e);
        }
    }

    @Test
    public void confirmDetectsFaceAndPostsResult() throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 500, Bitmap.Config.ARGB_8888);
        new Canvas(photo).drawColor(Color.rgb(205, 165, 145));
        BitmapHolder.clear();
        BitmapHolder.getInstance().setBitmap(photo);
        FaceDataManager.getInstance().clear();
        Results results = new Results();
        EventBus.getDefault().register(results);
        try {
            Activity editor = Robolectric.setupActivity(Activity.class);
            MakeupAdjustActivity.start(editor, -1);
            Intent intent = shadowOf(editor).getNextStartedActivity();
            MakeupAdjustActivity adjust = Robolectric.buildActivity(MakeupAdjustActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // taps within 500 ms are dropped
            adjust.findViewById(R.id.v3_beauty_adjust_sure_ibtn).performClick();
            for (int i = 0; i < 100 && results.events.isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, results.events.size());
            assertTrue(results.events.get(0).isSuccess());
            assertEquals(1, FaceDataManager.getInstance().getDetectResult().getFaceCount());
            assertTrue(adjust.isFinishing());
        } finally {
            EventBus.getDefault().unregister(results);
        }
    }
}
