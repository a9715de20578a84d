/*
 * Pair of no-argument start and stop calls for a component.
 */
package com.renvozo.makeup.library.arcorekit;

public interface Lifecycle {

    void start();

    void stop();

}
