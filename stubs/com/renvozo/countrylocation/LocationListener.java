/*
 * Stand-in for the maker's location SDK: receives the result of a locate run on the main thread.
 */
package com.renvozo.countrylocation;

public interface LocationListener {
    /**
     * @param type     the source that found the location
     * @param location the region found
     */
    void onLocated(Localizer.Type type, LocationBean location);

    /** No source found a location within the timeout. */
    void onFailed();
}
