// Stand-in for the maker's GL library (library.opengl): a viewport rectangle.
package com.renvozo.makeup.library.opengl.core;

/**
 * A viewport rectangle in window pixels.
 */
public class Viewport {

    private int x;
    private int y;
    private int width;
    private int height;

    public Viewport() {
    }

    public Viewport(int x, int y, int width, int height) {
        set(x, y, width, height);
    }

    public void set(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
