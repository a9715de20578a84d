/*
 * Resolves filter ids to MakeupFilter objects through one lazily created shared instance. Null,
 * "original" or unknown ids all fall back to a single "original" default filter. The static
 * helpers work on any filter and do not touch that instance.
 */
package com.renvozo.makeupeditor.filter;

import com.renvozo.makeupcore.bean.MakeupFilter;
import com.renvozo.makeupeditor.data.filter.FilterRepository;

import java.util.List;

public class FilterManager {

    private MakeupFilter defaultFilter;

    /**
     * The nested holder class is initialised by the JVM only on first access, so the instance is
     * created lazily and exactly once.
     */
    public static FilterManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private FilterManager() {
    }

    private static final class InstanceHolder {

        private static final FilterManager INSTANCE = new FilterManager();
    }

    public static boolean isOriginal(MakeupFilter filter) {
        return filter != null && "original".equals(filter.getFilterId());
    }

    public static int getEffectiveAlpha(MakeupFilter filter) {
        // A user-set alpha overrides the filter's own alpha: userAlpha 40 with alpha 70 gives 40,
        // and a null userAlpha gives 70. A null filter gives 0.
        return filter == null ? 0 : filter.getUserAlpha() != null ? filter.getUserAlpha() : filter.getAlpha();
    }

    public MakeupFilter findFilter(String filterId) {
        if (filterId == null || "original".equals(filterId)) {
            return getDefaultFilter();
        }
        MakeupFilter filter = FilterRepository.find(filterId);
        return filter == null ? getDefaultFilter() : filter;
    }

    public List<MakeupFilter> getAllFilters() {
        return FilterRepository.getAll();
    }

    /**
     * Built on the first call, after which the same object is returned to every caller.
     */
    public MakeupFilter getDefaultFilter() {
        if (defaultFilter == null) {
            defaultFilter = new MakeupFilter();
            defaultFilter.setFilterId("original");
        }
        return defaultFilter;
    }

}
