// Stand-in for the maker's camera SDK: list helpers.
package com.renvozo.library.camera.util;

import java.util.List;

public final class ListUtils {
    private ListUtils() {
    }

    public static <T> boolean contains(T value, List<T> list) {
        return value != null && list != null && list.contains(value);
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
