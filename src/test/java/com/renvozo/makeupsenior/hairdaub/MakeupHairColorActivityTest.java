package com.renvozo.makeupsenior.hairdaub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.testsupport.ViewTexts;
import com.renvozo.makeupcore.modular.extra.BeautyMakeupExtra;
import com.renvozo.makeupsenior.BeautyMakeupActivity;
import com.renvozo.makeupsenior.BeautyMakeupActivityTest;
import com.renvozo.makeupsenior.MakeupPresenter;
import com.renvozo.makeupsenior.R;
import com.renvozo.makeupsenior.hairdaub.widget.MakeupHairSurfaceView;
import com.renvozo.makeupsenior.saveshare.SaveAndShareActivity;
import com.renvozo.makeupsenior.saveshare.share.SharePaths;
import com.renvozo.makeupsenior.widget.PartSwitchRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Hair colour brush opened from the editor: brush sizes, colour/erase, undo/redo, compare, confirm. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MakeupHairColorActivityTest.ShadowGlSurfaceView.class)
public class MakeupHairColorActivityTest {

    /**
     * The host has no EGL surface: the renderer runs on a "GL" thread of its own, which takes what was
     * queued for it (surface created on resume, requested frames, events) whenever the test lets it.
     */
    @Implements(GLSurfaceView.class)
    public static class ShadowGlSurfaceView extends ShadowSurfaceView {
        @RealObject
        private GLSurfaceView view;
        private final ExecutorService glThread = Executors.newSingleThreadExecutor();
        private final Queue<Runnable> pending = new ConcurrentLinkedQueue<>();
        private GLSurfaceView.Renderer renderer;
        private boolean created;

        @Implementation
        protected void setRenderer(GLSurfaceView.Renderer renderer) {
            this.renderer = renderer;
        }

        @Implementation
        protected void setRenderMode(int renderMode) {
        }

        @Implementation
        protected void onResume() {
            pending.add(() -> {
                if (!created) {
                    created = true;
                    renderer.onSurfaceCreated(null, null);
                    renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
                }
            });
        }

        @Implementation
        protected void onPause() {
        }

        @Implementation
        protected void requestRender() {
            pending.add(() -> {
                if (created) {
                    renderer.onDrawFrame(null);
                }
            });
        }

        @Implementation
        protected void queueEvent(Runnable r) {
            pending.add(r);
        }

        /** Runs on the GL thread what was queued for it until then. */
        void drain() throws Exception {
            glThread.submit(() -> {
                for (Runnable r = pending.poll(); r != null; r = pending.poll()) {
                    r.run();
                }
            }).get();
        }
    }

    private static final int HAIR_COLOR = Color.rgb(0xB7, 0x1B, 0x01); // the low 24 bits of effect 12000001

    private MakeupHairColorActivity brush;
    private MakeupHairSurfaceView surface;

    /** Lets the GL thread and the main thread run until both are idle. */
    private void settle() throws Exception {
        for (int i = 0; i < 6; i++) {
            ((ShadowGlSurfaceView) Shadow.extract(surface)).drain();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A one-finger stroke along a row of the photo (photo pixels), as the user paints it. */
    private void stroke(float fromX, float toX, float y) throws Exception {
        float scale = surface.getBitmapScale();
        float dx = (surface.getWidth() - 480 * scale) / 2f;
        float dy = (surface.getHeight() - 640 * scale) / 2f;
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, dx + fromX * scale, dy + y * scale, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, dx + toX * scale, dy + y * scale, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, dx + toX * scale, dy + y * scale, 0));
        settle();
    }

    private Bitmap layer() throws Exception {
        Field renderer = MakeupHairColorActivity.class.getDeclaredField("hairRenderer");
        renderer.setAccessible(true);
        Field layer = HairColorRenderer.class.getDeclaredField("layer");
        layer.setAccessible(true);
        return (Bitmap) layer.get(renderer.get(brush));
    }

    /** Painted rows of the layer in the column, from the row given up to the first unpainted one. */
    private int paintedRun(int x, int fromY) throws Exception {
        int y = fromY;
        while (Color.alpha(layer().getPixel(x, y)) > 0) y++;
        return y - fromY;
    }

    /** The editor's hair colour opens the brush on the photo's hair mask; returns the editor. */
    private BeautyMakeupActivity openBrush() throws Exception {
        BeautyMakeupActivity editor = BeautyMakeupActivityTest.openEditor(new BeautyMakeupExtra()).get();
        // hair part, then its colour: the hair mask is computed and the brush opens
        PartSwitchRecyclerView parts = editor.findViewById(R.id.v3_beauty_senior_part_switch_v);
        parts.scrollToPosition(parts.indexOfPart(12)); // the last entry: swiped into view
        BeautyMakeupActivityTest.settle();
        ViewTexts.findText(parts, "Hair colour").performClick();
        BeautyMakeupActivityTest.settle();
        View panel = editor.getSupportFragmentManager().findFragmentByTag("BeautySeniorFragment").getView();
        ViewTexts.findText(panel, "12000001").performClick();
        BeautyMakeupActivityTest.settle();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(MakeupHairColorActivity.class.getName(), intent.getComponent().getClassName());

        brush = Robolectric.buildActivity(MakeupHairColorActivity.class, intent).setup().get();
        surface = brush.findViewById(R.id.beauty_hair_color_gl_view);
        settle();
        return editor;
    }

    /** Both fingers on the row y (view pixels); the second finger is pointer 1. */
    private static MotionEvent twoFingers(int action, float x0, float x1, float y) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            ids[i].id = i;
            at[i].x = i == 0 ? x0 : x1;
            at[i].y = y;
        }
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void paintAfterDraggingTheZoomedPhotoLandsUnderTheFinger() throws Exception {
        openBrush();
        // two fingers spread apart (zoom 1.5), then drag the photo 120 px down
        float cx = surface.getWidth() / 2f;
        float cy = surface.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - 100, cy, 0));
        surface.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 100, cx + 100, cy));
        surface.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, cx - 200, cx + 200, cy));
        surface.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, cx - 300, cx + 300, cy));
        surface.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, cx - 300, cx + 300, cy + 120));
        surface.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 300, cx + 300, cy + 120));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, cx - 300, cy + 120, 0));
        settle();
        assertEquals(1.5f, surface.getScale(), 0.01f);

        // a stroke over the hair where it now shows
        float scale = surface.getBitmapScale();
        float dx = (surface.getWidth() - 480 * scale) / 2f;
        float dy = (surface.getHeight() - 640 * scale) / 2f + 120;
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, dx + 200 * scale, dy + 150 * scale, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, dx + 280 * scale, dy + 150 * scale, 0));
        settle();
        assertEquals(HAIR_COLOR, layer().getPixel(240, 150));
    }

    @Test
    public void paintOnTheHairsSoftEdgeKeepsItsStrengthUnderLaterStrokes() throws Exception {
        openBrush();
        brush.findViewById(R.id.v3_beauty_adjust_paint_size5).performClick();
        // the hair's left edge (x about 72) is soft: the mask fades there
        stroke(40, 120, 90);
        int x = 40;
        while (x < 120 && Math.abs(Color.alpha(layer().getPixel(x, 90)) - 128) > 64) x++;
        assertTrue(x < 120);
        int alpha = Color.alpha(layer().getPixel(x, 90));
        stroke(200, 300, 110);
        stroke(200, 300, 130);
        assertEquals(alpha, Color.alpha(layer().getPixel(x, 90)));
    }

    @Test
    public void paintedHairColourReachesTheEditor() throws Exception {
        BeautyMakeupActivity editor = openBrush();
        View undo = brush.findViewById(R.id.v3_beauty_adjust_operate_back);
        View redo = brush.findViewById(R.id.v3_beauty_adjust_operate_next);

        // the smallest and the largest brush; the hair is above the face box (120..360 x 200..440)
        brush.findViewById(R.id.v3_beauty_adjust_paint_size1).performClick();
        stroke(160, 320, 90);
        brush.findViewById(R.id.v3_beauty_adjust_paint_size5).performClick();
        stroke(160, 320, 150);
        assertEquals(HAIR_COLOR, layer().getPixel(240, 150));
        int thin = paintedRun(240, 90);
        int thick = paintedRun(240, 150);
        assertTrue(thin + " / " + thick, thin > 0 && thick > 2 * thin);
        assertEquals(0, Color.alpha(layer().getPixel(240, 260))); // the face is no hair: nothing painted
        assertTrue(undo.isEnabled());

        // erase the thick stroke, undo and redo the erasing
        brush.findViewById(R.id.beauty_hair_erase_btn).performClick();
        stroke(100, 380, 150);
        assertEquals(0, Color.alpha(layer().getPixel(240, 150)));
        assertEquals(HAIR_COLOR, layer().getPixel(240, 90));
        undo.performClick();
        settle();
        assertEquals(HAIR_COLOR, layer().getPixel(240, 150));
        assertTrue(redo.isEnabled());
        redo.performClick();
        settle();
        assertEquals(0, Color.alpha(layer().getPixel(240, 150)));
        assertFalse(redo.isEnabled());
        undo.performClick();
        settle();

        // holding compare shows the hair as it was, letting go the painting again
        View compare = brush.findViewById(R.id.v3_beauty_adjust_operate_compare);
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        settle();
        assertEquals(0, Color.alpha(layer().getPixel(240, 90)));
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
        assertEquals(HAIR_COLOR, layer().getPixel(240, 150));

        // confirm: the painted hair is shown on the editor's photo
        brush.findViewById(R.id.v3_beauty_adjust_sure_ibtn).performClick();
        settle();
        assertTrue(brush.isFinishing());
        BeautyMakeupActivityTest.settle();
        Field presenter = BeautyMakeupActivity.class.getDeclaredField("presenter");
        presenter.setAccessible(true);
        Bitmap result = ((MakeupPresenter) presenter.get(editor)).getOutputBitmap();
        assertEquals(HAIR_COLOR, result.getPixel(240, 150));
        assertEquals(HAIR_COLOR, result.getPixel(240, 90));
        assertEquals(Color.rgb(205, 165, 145), result.getPixel(240, 300)); // the face keeps the photo

        // and in the saved picture
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // taps within 500 ms are dropped
        editor.findViewById(R.id.v3_beauty_sure_iv).performClick();
        BeautyMakeupActivityTest.settle();
        SharePaths.savedPath = null;
        Robolectric.buildActivity(SaveAndShareActivity.class, shadowOf(editor).getNextStartedActivity()).setup();
        for (int i = 0; i < 100 && SharePaths.savedPath == null; i++) Thread.sleep(30);
        Bitmap saved = BitmapFactory.decodeFile(SharePaths.savedPath);
        assertEquals(0xB7, Color.red(saved.getPixel(240, 150)), 4);
        assertEquals(0x1B, Color.green(saved.getPixel(240, 150)), 4);
        assertEquals(165, Color.green(saved.getPixel(240, 300)), 4);
    }
}
