// Stand-in for the maker's GL library (library.opengl): makes textures. There is no GL here: a
// texture is a bitmap, empty or a copy of the one uploaded.
package com.renvozo.makeup.library.opengl.core;

import android.graphics.Bitmap;

/**
 * Creates textures on the current GL context.
 */
public class TextureFactory {

    public static Texture create(int width, int height) {
        return new Texture(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    public static Texture fromBitmap(Bitmap bitmap) {
        return new Texture(bitmap.copy(Bitmap.Config.ARGB_8888, true));
    }
}
