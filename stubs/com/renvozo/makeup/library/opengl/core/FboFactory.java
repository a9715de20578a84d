// Stand-in for the maker's GL library (library.opengl): makes framebuffers. There is no GL here:
// ids come from a counter.
package com.renvozo.makeup.library.opengl.core;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates framebuffers on the current GL context.
 */
public class FboFactory {

    private static final AtomicInteger sNextId = new AtomicInteger(1);

    public static Fbo create(int width, int height) {
        return new Fbo(sNextId.getAndIncrement(), TextureFactory.create(width, height));
    }
}
