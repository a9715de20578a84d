// Stand-in for the maker's render SDK: the log tags its components registered.
package com.renvozo.library.renderarch.arch.data;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class LogTags {
    private LogTags() {
    }

    public static final Set<String> TAGS = ConcurrentHashMap.newKeySet();
}
