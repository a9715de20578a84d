package com.renvozo.makeupcore.preference;

import com.renvozo.makeupcore.region.RegionUtil;

/**
 * Which material set the server is asked for: code 1 for Asia, code 2 elsewhere.
 */
public class CoreConfig {

    public static boolean prefersMaterialCodeOne() {
        return RegionUtil.isAsia();
    }

    public static boolean prefersMaterialCodeTwo() {
        return !RegionUtil.isAsia();
    }
}
