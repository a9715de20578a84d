/*
 * Two ways to hand off a Runnable; OffscreenRenderEngine posts all its GL work through them.
 */
package com.renvozo.makeup.library.arcorekit;

public interface GLThreadQueue {

    void post(Runnable r);

    void postFirst(Runnable r);

}
