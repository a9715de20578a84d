// Stand-in for the maker's GL library: the EGL config an EglCore is built with.
package com.renvozo.library.renderarch.gles;

public class EglConfig {
    public final boolean recordable;
    public final int glVersion;

    public EglConfig(boolean recordable, int glVersion) {
        this.recordable = recordable;
        this.glVersion = glVersion;
    }
}
