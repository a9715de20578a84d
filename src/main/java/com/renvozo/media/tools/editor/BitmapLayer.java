/*
 * Represents a bitmap that is placed in a rectangle (x, y, width, height) and shown during a time
 * window from start to end. The factory returns null unless the bitmap is non-null, x and y are at
 * least 0, and width and height are greater than 0. setTimeRange replaces the window after
 * creation.
 */
package com.renvozo.media.tools.editor;

import android.graphics.Bitmap;

class BitmapLayer {

    private static final String logTag = "c";
    /**
     * Corners of the unit square as (x, y) pairs, in the order (0,0), (1,0), (0,1), (1,1).
     */
    private static float[] unitQuad = {
        0, 0,
        1, 0,
        0, 1,
        1, 1};
    public static double defaultStart = 0;
    /**
     * The default window has no end, so a layer created without times stays visible from 0 onward.
     */
    public static double defaultEnd = Double.MAX_VALUE;

    private Bitmap bitmap;
    private float layerX;
    private float layerY;
    private float layerWidth;
    private float layerHeight;
    private float[] vertices = new float[3 * 4];
    private int invalidId = -12345;
    private float[] transform = new float[16];
    private int textureId = -1;
    private int framebufferId = -1;
    
    private double endTime = Double.MAX_VALUE;
    private double startTime = 0;
    
    private boolean ready = false;
    private boolean dirty = false;
    
    private double currentTime = 0;
    
    public static BitmapLayer createLayer(Bitmap bitmap, float x, float y, float w, float h) {
        return createLayer(bitmap, x, y, w, h, defaultStart, defaultEnd);
    }

    /**
     * The start and end times are stored as given and are not checked here. The rectangle is
     * checked: for example, w = 0 or x = -1 returns null instead of a layer.
     */
    public static BitmapLayer createLayer(Bitmap bitmap, float x, float y, float w, float h, double start, double end) {
        BitmapLayer bl = null;
        if (bitmap != null && x >= 0 && y >= 0 && w > 0 && h > 0) {
            bl = new BitmapLayer();
            bl.bitmap = bitmap;
            bl.layerX = x;
            bl.layerY = y;
            bl.layerWidth = w;
            bl.layerHeight = h;
            bl.endTime = end;
            bl.startTime = start;
        }
        return bl;
    }
    
    /**
     * If either bound is negative, both are reset to the defaults. For example, (-1, 5) becomes
     * (0, Double.MAX_VALUE), not (0, 5).
     */
    public void setTimeRange(double start, double end) {
        if (start < 0 || end < 0) {
            startTime = defaultStart;
            endTime = defaultEnd;
        } else {
            startTime = start;
            endTime = end;
        }
    }
}
