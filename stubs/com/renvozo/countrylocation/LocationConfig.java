/*
 * Stand-in for the maker's location SDK: settings of one locate run.
 */
package com.renvozo.countrylocation;

public class LocationConfig {
    private final String deviceToken;
    private final int softId;
    private final int timeout;

    /**
     * @param timeout milliseconds before the run gives up
     */
    public LocationConfig(String deviceToken, int softId, int timeout) {
        this.deviceToken = deviceToken;
        this.softId = softId;
        this.timeout = timeout;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public int getSoftId() {
        return softId;
    }

    public int getTimeout() {
        return timeout;
    }
}
