package com.renvozo.makeupeditor.material.thememakeup.util;

import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;

/**
 * The "retry" placeholder look shown while categories could not be loaded has the id
 * {@link #RETRY_ID}.
 */
public class RetryConcreteUtil {

    public static final String RETRY_ID = "retry";

    public static boolean isRetryConcrete(ThemeMakeupConcrete concrete) {
        return concrete != null && RETRY_ID.equals(concrete.getMakeupId());
    }
}
