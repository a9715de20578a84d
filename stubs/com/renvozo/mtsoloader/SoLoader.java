/*
 * Stand-in for the maker's native-library loader (mtsoloader). The native libraries of the
 * device build are not present on this host, so nothing is loaded: each request is recorded and
 * answered as done.
 */
package com.renvozo.mtsoloader;

import android.text.TextUtils;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class SoLoader {

    private static final Set<String> sRequested = Collections.synchronizedSet(new LinkedHashSet<String>());

    private SoLoader() {
    }

    /**
     * Takes a library by its short name ("yuv" for libyuv.so) and records it.
     *
     * @throws IllegalArgumentException for an empty name
     */
    public static void load(String libraryName) {
        if (TextUtils.isEmpty(libraryName)) {
            throw new IllegalArgumentException("library name is empty");
        }
        sRequested.add(libraryName);
    }

    /** Whether a library of that name was requested. */
    public static boolean isLoaded(String libraryName) {
        return sRequested.contains(libraryName);
    }
}
