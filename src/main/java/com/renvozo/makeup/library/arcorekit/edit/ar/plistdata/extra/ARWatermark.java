package com.renvozo.makeup.library.arcorekit.edit.ar.plistdata.extra;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.renvozo.makeup.library.arcorekit.ArCoreKitSettings;

import java.io.File;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * A watermark: one image per language, its size and the corner it is drawn in.
 */
public class ARWatermark {

    public enum Align {
        ALIGN_LEFT_TOP,
        ALIGN_RIGHT_TOP,
        ALIGN_LEFT_BOTTOM,
        ALIGN_RIGHT_BOTTOM
    }

    public enum SpecificLanguage {
        ZH_CN,
        ZH,
        EN
    }

    private final Map<SpecificLanguage, String> imagePaths = new EnumMap<>(SpecificLanguage.class);
    private Align align = Align.ALIGN_RIGHT_BOTTOM;
    private Rect rect = new Rect();

    public void setImagePath(SpecificLanguage language, String path) {
        imagePaths.put(language, path);
    }

    public void setAlign(Align align) {
        this.align = align;
    }

    public Align getAlign() {
        return align;
    }

    public void setRect(Rect rect) {
        this.rect = rect == null ? new Rect() : rect;
    }

    public Rect getRect() {
        return rect;
    }

    /**
     * Valid when it has a size and at least one image.
     */
    public boolean isValid() {
        return rect.width() > 0 && rect.height() > 0 && !imagePaths.isEmpty();
    }

    /**
     * The image for the language, falling back to English and then to any image; null when none
     * can be decoded.
     */
    public Bitmap getBitmap(SpecificLanguage language) {
        String path = imagePaths.get(language);
        if (path == null) {
            path = imagePaths.get(SpecificLanguage.EN);
        }
        if (path == null && !imagePaths.isEmpty()) {
            path = imagePaths.values().iterator().next();
        }
        if (path == null) {
            return null;
        }
        if (new File(path).isFile()) {
            return BitmapFactory.decodeFile(path);
        }
        if (ArCoreKitSettings.getContext() == null) {
            return null;
        }
        try (InputStream in = ArCoreKitSettings.getContext().getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Draws a watermark onto a bitmap in place.
     */
    public static class Drawer {

        public static final Drawer INSTANCE = new Drawer();

        public boolean draw(ARWatermark watermark, SpecificLanguage language, Bitmap target) {
            if (watermark == null || !watermark.isValid() || target == null || target.isRecycled()
                    || !target.isMutable()) {
                return false;
            }
            Bitmap image = watermark.getBitmap(language);
            if (image == null) {
                return false;
            }
            int w = Math.min(watermark.getRect().width(), target.getWidth());
            int h = Math.min(watermark.getRect().height(), target.getHeight());
            float left = 0;
            float top = 0;
            switch (watermark.getAlign()) {
                case ALIGN_RIGHT_TOP:
                    left = target.getWidth() - w;
                    break;
                case ALIGN_LEFT_BOTTOM:
                    top = target.getHeight() - h;
                    break;
                case ALIGN_RIGHT_BOTTOM:
                    left = target.getWidth() - w;
                    top = target.getHeight() - h;
                    break;
                default:
                    break;
            }
            new Canvas(target).drawBitmap(image, null, new RectF(left, top, left + w, top + h), null);
            image.recycle();
            return true;
        }
    }
}
