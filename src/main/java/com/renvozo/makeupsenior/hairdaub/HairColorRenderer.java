package com.renvozo.makeupsenior.hairdaub;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.makeup.library.arcorekit.GLThreadQueue;
import com.renvozo.makeup.library.arcorekit.OffscreenRenderEngine;
import com.renvozo.makeupeditor.data.db.MaterialRepository;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;

import java.io.File;

/**
 * The hair brush: strokes paint the hair colour (mode 1) or erase it (mode 2) on a layer of the
 * photo's size, only where the hair mask allows. Each step is saved as a PNG file whose path is
 * the step key, so undo and redo load earlier files. Work runs on the thread queue (the GL thread
 * of the brush surface) and completion is reported through the listener.
 */
public class HairColorRenderer {

    public interface RenderCallback {
        void onRendered(String key);
    }

    public static final int MODE_COLOR = 1;
    public static final int MODE_ERASE = 2;

    private GLThreadQueue threadQueue;
    private OffscreenRenderEngine.Completion completion;
    private Bitmap sourceImage;
    private Bitmap hairMask;
    private Bitmap eraserMask;
    private Bitmap layer;
    private Canvas layerCanvas;
    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint();
    private int mode = MODE_COLOR;
    private int color = Color.argb(255, 120, 60, 40);
    private int alpha = 100;
    private float brushSize = 30f;
    private float scale = 1f;
    private float translateX;
    private float translateY;
    private float lastX;
    private float lastY;
    private int surfaceWidth;
    private int surfaceHeight;

    public HairColorRenderer() {
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setThreadQueue(GLThreadQueue threadQueue) {
        this.threadQueue = threadQueue;
    }

    public void setOnCompleteListener(OffscreenRenderEngine.Completion completion) {
        this.completion = completion;
    }

    public void setSourceImage(Bitmap bitmap) {
        sourceImage = bitmap;
        if (BitmapUtils.isAvailable(bitmap)) {
            layer = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            layerCanvas = new Canvas(layer);
        }
    }

    public void setHairMask(Bitmap mask) {
        hairMask = mask;
    }

    public void setEraserMask(Bitmap mask) {
        eraserMask = mask;
    }

    /**
     * Picks the colour of the hair effect material (its id's low 24 bits when no colour is known)
     * and the alpha (0..100).
     */
    public void applyEffect(long effectId, int alpha, int type, float[] pointMask) {
        this.alpha = alpha < 0 ? 100 : alpha;
        ThemeMakeupMaterial material = effectId > 0 ? MaterialRepository.findById(effectId) : null;
        if (material != null || effectId > 0) {
            int rgb = (int) (effectId & 0xffffff);
            color = Color.rgb(Color.red(rgb), Color.green(rgb), Color.blue(rgb));
        }
        run(null);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setBrushSize(float size) {
        brushSize = size;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void translate(float x, float y) {
        translateX += x;
        translateY += y;
    }

    public void setSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    public void onTouchDown(float x, float y, int pointerId) {
        lastX = x;
        lastY = y;
        stroke(x, y, x, y);
    }

    public void onTouchMove(float x, float y, int pointerId) {
        stroke(lastX, lastY, x, y);
        lastX = x;
        lastY = y;
    }

    public void onTouchUp(float x, float y, int pointerId) {
        stroke(lastX, lastY, x, y);
    }

    private void stroke(float x0, float y0, float x1, float y1) {
        if (layerCanvas == null) {
            return;
        }
        brushPaint.setStrokeWidth(brushSize);
        if (mode == MODE_ERASE) {
            brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            brushPaint.setXfermode(null);
            brushPaint.setColor(color);
            brushPaint.setAlpha(Math.round(alpha * 2.55f));
        }
        if (mode == MODE_ERASE) {
            layerCanvas.drawLine(x0, y0, x1, y1, brushPaint);
            return;
        }
        int count = layerCanvas.saveLayer(null, null);
        layerCanvas.drawLine(x0, y0, x1, y1, brushPaint);
        clipToMask(hairMask);
        layerCanvas.restoreToCount(count);
    }

    private void clipToMask(Bitmap mask) {
        if (layerCanvas == null || !BitmapUtils.isAvailable(mask)) {
            return;
        }
        layerCanvas.drawBitmap(mask, null, new Rect(0, 0, layer.getWidth(), layer.getHeight()), maskPaint);
    }

    /**
     * Saves the layer to the key's file and reports the key.
     */
    public void saveStep(final String key, final RenderCallback callback) {
        run(new Runnable() {
            @Override
            public void run() {
                if (layer != null && key != null) {
                    File parent = new File(key).getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    BitmapUtils.saveBitmap(layer, key, Bitmap.CompressFormat.PNG);
                }
                if (callback != null) {
                    callback.onRendered(key);
                }
            }
        });
    }

    /**
     * Shows the step saved under the key (an empty layer when there is none).
     */
    public void showStep(final String key) {
        run(new Runnable() {
            @Override
            public void run() {
                if (layerCanvas == null) {
                    return;
                }
                layer.eraseColor(Color.TRANSPARENT);
                Bitmap saved = key == null ? null : BitmapFactory.decodeFile(key);
                if (saved != null) {
                    layerCanvas.drawBitmap(saved, null, new Rect(0, 0, layer.getWidth(), layer.getHeight()), null);
                    saved.recycle();
                }
            }
        });
    }

    /** The photo with the painted layer on top. */
    public Bitmap getResult() {
        if (!BitmapUtils.isAvailable(sourceImage) || layer == null) {
            return null;
        }
        Bitmap result = sourceImage.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(layer, 0, 0, null);
        return result;
    }

    public void releaseResources() {
        BitmapUtils.recycle(layer);
        layer = null;
        layerCanvas = null;
        sourceImage = null;
        hairMask = null;
        eraserMask = null;
    }

    private void run(final Runnable task) {
        Runnable work = new Runnable() {
            @Override
            public void run() {
                if (task != null) {
                    task.run();
                }
                OffscreenRenderEngine.Completion listener = completion;
                if (listener != null) {
                    listener.onComplete();
                }
            }
        };
        if (threadQueue != null) {
            threadQueue.post(work);
        } else {
            work.run();
        }
    }
}
