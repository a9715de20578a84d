package com.renvozo.makeupcore.config;

/**
 * Features switched by what this build contains.
 */
public class SwitchConfig {

    /** Facial analysis runs in the assistant module; on only when that module is present. */
    public static boolean isFacialAnalysisEnabled() {
        try {
            Class.forName("com.renvozo.makeupassistant.ModuleInterface");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
