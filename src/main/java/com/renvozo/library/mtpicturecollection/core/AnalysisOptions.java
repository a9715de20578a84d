/*
 * Carries per-call analysis options. Instances come only from the nested Builder, because the
 * constructor is private.
 */
package com.renvozo.library.mtpicturecollection.core;

public class AnalysisOptions {
    private boolean enabled;
    private com.renvozo.library.mtpicturecollection.core.entity.CollectionParams info;

    private AnalysisOptions() {
    }

    public boolean getEnabled() {
        return enabled;
    }

    public com.renvozo.library.mtpicturecollection.core.entity.CollectionParams getInfo() {
        return info;
    }

    public static class Builder {
        private final AnalysisOptions options;

        public Builder() {
            this.options = new AnalysisOptions();
        }

        public Builder setEnabled(boolean enabled) {
            this.options.enabled = enabled;
            return this;
        }

        /**
         * Returns the same object the builder has been changing, so a later setEnabled call on
         * this builder still alters an options object that was already built.
         */
        public AnalysisOptions build() {
            return this.options;
        }
    }
}
