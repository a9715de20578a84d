package com.renvozo.makeupeditor.data.filter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvozo.makeupcore.bean.MakeupFilter;
import com.renvozo.makeupeditor.data.EditorDataFiles;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters bundled in the assets (MakeUpMaterial/filters.json, a list of filters).
 */
public class FilterRepository {

    private static List<MakeupFilter> sFilters;

    public static synchronized List<MakeupFilter> getAll() {
        if (sFilters == null) {
            List<MakeupFilter> loaded = null;
            String text = EditorDataFiles.readAsset("MakeUpMaterial/filters.json");
            try {
                loaded = text == null ? null : new Gson().<List<MakeupFilter>>fromJson(text,
                        new TypeToken<List<MakeupFilter>>() {
                        }.getType());
            } catch (RuntimeException ignored) {
            }
            sFilters = loaded == null ? new ArrayList<MakeupFilter>() : loaded;
        }
        return new ArrayList<>(sFilters);
    }

    public static MakeupFilter find(String filterId) {
        if (filterId == null) {
            return null;
        }
        for (MakeupFilter filter : getAll()) {
            if (filterId.equals(filter.getFilterId())) {
                return filter;
            }
        }
        return null;
    }
}
