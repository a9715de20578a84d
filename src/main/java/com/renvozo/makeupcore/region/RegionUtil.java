package com.renvozo.makeupcore.region;

import com.renvozo.makeupcore.prefs.LocationPrefs;

/**
 * Region questions answered from the stored location.
 */
public class RegionUtil {

    /** True for a location in Asia. */
    public static boolean isAsia() {
        return "AS".equalsIgnoreCase(LocationPrefs.getContinents());
    }

    /** True for mainland China. */
    public static boolean isDomestic() {
        return "CN".equalsIgnoreCase(LocationPrefs.getLocation().getCountry_code());
    }
}
