/*
 * Eagerly created singleton implementation of Environment2, reachable only through getInstance.
 */
package com.renvozo.remote.common.util;

public class DefaultEnvironment implements Environment2 {

    private static final DefaultEnvironment INSTANCE = new DefaultEnvironment();

    private DefaultEnvironment() {

    }

    public static Environment2 getInstance() {
        return INSTANCE;
    }
}
