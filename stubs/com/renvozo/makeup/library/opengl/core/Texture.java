// Stand-in for the maker's GL library (library.opengl): a 2D texture. There is no GL here: ids
// come from a counter and the texture keeps its pixels in a bitmap of its size.
package com.renvozo.makeup.library.opengl.core;

import android.graphics.Bitmap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A 2D texture, its size and its pixels.
 */
public class Texture {

    private static final AtomicInteger sNextId = new AtomicInteger(1);
    private static final Map<Integer, Texture> sTextures = new ConcurrentHashMap<>();

    private int id;
    private final int width;
    private final int height;
    private Bitmap pixels;

    Texture(Bitmap pixels) {
        this.id = sNextId.getAndIncrement();
        this.width = pixels.getWidth();
        this.height = pixels.getHeight();
        this.pixels = pixels;
        sTextures.put(id, this);
    }

    /** The live texture of the id, or null. */
    static Texture find(int id) {
        return sTextures.get(id);
    }

    /** The pixels this texture holds. */
    public Bitmap getPixels() {
        return pixels;
    }

    public int getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isValid() {
        return id != 0;
    }

    public void release() {
        if (id != 0) {
            sTextures.remove(id);
            pixels.recycle();
            id = 0;
        }
    }
}
