package com.renvozo.makeup.library.arcorekit;

/**
 * Two ways to enqueue a runnable: post and postFirst.
 */
public interface RunnableDispatcher {

    void post(Runnable r);

    void postFirst(Runnable r);

}
