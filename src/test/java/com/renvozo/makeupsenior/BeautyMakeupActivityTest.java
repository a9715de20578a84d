package com.renvozo.makeupsenior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.makeupcore.modular.extra.BeautyMakeupExtra;
import com.renvozo.makeupcore.modular.holder.BitmapHolder;
import com.renvozo.makeupeditor.data.FaceDataManager;
import com.renvozo.makeupsenior.model.BeautyFaceLiftManager;
import com.renvozo.makeupsenior.model.HairModel;
import com.renvozo.makeupsenior.saveshare.SaveAndShareActivity;
import com.renvozo.makeupsenior.saveshare.SaveAndShareExtra;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Photo editor: hand-off bitmap, face detection, confirm for another app, unsaved-changes dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the saved file is a real JPEG
public class BeautyMakeupActivityTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lets executor work and the main thread's delayed steps run. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    @After
    public void resetGlideTag() throws Exception {
        java.lang.reflect.Field f = com.bumptech.glide.request.target.ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
        f.setAccessible(true);
        f.setBoolean(null, false);
    }

    private static boolean contains(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (contains(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Starts the editor the way the album / another app does: bitmap in the holder, extra in the intent. */
    private static ActivityController<BeautyMakeupActivity> openEditor(BeautyMakeupExtra extra) throws Exception {
        Bitmap photo = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        new Canvas(photo).drawColor(Color.rgb(205, 165, 145));
        BitmapHolder.clear();
        BitmapHolder.getInstance().setBitmap(photo);
        FaceDataManager.getInstance().clear();
        Activity caller = Robolectric.setupActivity(Activity.class);
        SeniorMakeupModule.start(caller, extra, 8);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(BeautyMakeupActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<BeautyMakeupActivity> c = Robolectric.buildActivity(BeautyMakeupActivity.class, intent).setup();
        c.windowFocusChanged(true);
        // face detection and the first render run on the executor; the auto pass ends 800 ms later
        waitFor(() -> FaceDataManager.getInstance().getDetectResult() != null);
        assertEquals(1, FaceDataManager.getInstance().getDetectResult().getFaceCount());
        settle();
        return c;
    }

    @Test
    public void confirmForAnotherAppSavesJpegAndReturnsPath() throws Exception {
        BeautyMakeupExtra extra = new BeautyMakeupExtra();
        extra.mFromAlbum = true;
        extra.mFromOtherAppExtra.mFromOtherApp = true;
        extra.mFromOtherAppExtra.mFromOtherAppNeedResult = true;
        File out = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "result.jpg");
        extra.mFromOtherAppExtra.mPicSavePath = out.getPath();
        BeautyMakeupActivity editor = openEditor(extra).get();

        editor.findViewById(R.id.v3_beauty_sure_iv).performClick();
        waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(out.getPath(), shadowOf(editor).getResultIntent().getStringExtra("ResultSavePath"));
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(out.getPath(), o);
        assertEquals(480, o.outWidth);
        assertEquals(640, o.outHeight);
        assertEquals("image/jpeg", o.outMimeType);
    }

    @Test
    public void backAfterAnEditAsksAndConfirmOpensSaveAndShare() throws Exception {
        BeautyMakeupActivity editor = openEditor(new BeautyMakeupExtra()).get();
        // a smoothing change from the face-lift panel renders again and leaves an unsaved result
        editor.onFaceLiftChanged(BeautyFaceLiftManager.FaceLiftPart.SMOOTH, 80);
        settle();

        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        assertTrue(contains(d.getWindow().getDecorView(), editor.getString(R.string.makeup_unsave_tip)));
        assertFalse(editor.isFinishing());

        // staying and confirming hands the edited picture to the save-and-share screen
        d.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // taps within 500 ms are dropped
        editor.findViewById(R.id.v3_beauty_sure_iv).performClick();
        settle();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertNotNull(share);
        assertEquals(SaveAndShareActivity.class.getName(), share.getComponent().getClassName());
        SaveAndShareExtra extra = share.getParcelableExtra(SaveAndShareExtra.class.getSimpleName());
        assertTrue(extra.saveImage);
        assertNotNull(HairModel.getInstance().getSaveBitmap());
    }
}
