/*
 * Holds one optional static hook that can adjust a GsonBuilder; apply does nothing until
 * setListener installs one, and a later call replaces it.
 */
package com.renvozo.makeupcore.config;

import com.google.gson.GsonBuilder;

public class GsonConfig {
    private static Customizer listener;

    public static void apply(GsonBuilder builder) {
        if (listener != null) {
            listener.customize(builder);
        }
    }

    public static void setListener(Customizer listener) {
        GsonConfig.listener = listener;
    }

    public interface Customizer {
        void customize(GsonBuilder gsonBuilder);
    }
}
