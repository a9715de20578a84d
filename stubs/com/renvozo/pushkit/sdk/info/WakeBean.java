// Stand-in for the maker's push SDK: one "wake another app" task sent by the push server.
package com.renvozo.pushkit.sdk.info;

import java.util.LinkedList;
import java.util.List;

public class WakeBean {

    /** 1: start a service, 2: start an activity. */
    public int    method;
    public String pkg;
    public String action;
    public String clazz;
    /** Least time between two wakes of the same package, in ms. */
    public long   interval;
    public int    min_version;

    /**
     * Drops the tasks whose kind failed: errCode 1 (service) drops method 1, errCode 2 (activity)
     * drops method 2.
     */
    public static List<WakeBean> clearExceptionTask(List<WakeBean> beans, int errCode) {
        List<WakeBean> kept = new LinkedList<>();
        if (beans == null) {
            return kept;
        }
        for (WakeBean bean : beans) {
            if (bean != null && bean.method != errCode) {
                kept.add(bean);
            }
        }
        return kept;
    }
}
