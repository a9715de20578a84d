package com.renvozo.remote.config;

/**
 * Fetch settings read from the &lt;settings&gt; part of a defaults XML.
 */
public class FetchConfig {

    public static final long DEFAULT_FETCH_TIMEOUT_IN_SECONDS = 60L;
    public static final long DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS = 12 * 60 * 60L;

    private final boolean autoFetchEnabled;
    private final long fetchTimeoutInSeconds;
    private final long minimumFetchInterval;

    private FetchConfig(Builder builder) {
        this.autoFetchEnabled = builder.autoFetchEnabled;
        this.fetchTimeoutInSeconds = builder.fetchTimeoutInSeconds;
        this.minimumFetchInterval = builder.minimumFetchInterval;
    }

    public boolean isAutoFetchEnabled() {
        return autoFetchEnabled;
    }

    public long getFetchTimeoutInSeconds() {
        return fetchTimeoutInSeconds;
    }

    public long getMinimumFetchInterval() {
        return minimumFetchInterval;
    }

    public static class Builder {

        private boolean autoFetchEnabled = true;
        private long fetchTimeoutInSeconds = DEFAULT_FETCH_TIMEOUT_IN_SECONDS;
        private long minimumFetchInterval = DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS;

        public Builder setAutoFetchEnabled(boolean enabled) {
            this.autoFetchEnabled = enabled;
            return this;
        }

        public Builder setFetchTimeoutInSeconds(long seconds) {
            if (seconds < 0) {
                throw new IllegalArgumentException("Fetch connection timeout has to be a non-negative number.");
            }
            this.fetchTimeoutInSeconds = seconds;
            return this;
        }

        public Builder setMinimumFetchInterval(long seconds) {
            if (seconds < 0) {
                throw new IllegalArgumentException("Minimum interval between fetches has to be a non-negative number.");
            }
            this.minimumFetchInterval = seconds;
            return this;
        }

        public FetchConfig build() {
            return new FetchConfig(this);
        }
    }
}
