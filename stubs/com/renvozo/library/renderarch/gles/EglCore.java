// Stand-in for the maker's GL library: an EGL display/context pair. There is no EGL here; the
// object keeps its config, the context it shares and which surface is current.
package com.renvozo.library.renderarch.gles;

public class EglCore {
    private final EglCore mSharedContext;
    private final EglConfig mConfig;
    private Object mCurrentSurface;
    private boolean mReleased;

    public EglCore(EglCore sharedContext) {
        this(sharedContext, null);
    }

    private EglCore(EglCore sharedContext, EglConfig config) {
        mSharedContext = sharedContext;
        mConfig = config;
    }

    public EglCore getSharedContext() {
        return mSharedContext;
    }

    public EglConfig getConfig() {
        return mConfig;
    }

    /**
     * @return the GL ES major version of the context (2 unless the config asks for another).
     */
    public int getGlVersion() {
        return mConfig == null || mConfig.glVersion <= 0 ? 2 : mConfig.glVersion;
    }

    synchronized void setCurrent(Object surface) {
        mCurrentSurface = surface;
    }

    public synchronized Object getCurrentSurface() {
        return mCurrentSurface;
    }

    public boolean isReleased() {
        return mReleased;
    }

    public void release() {
        mReleased = true;
        mCurrentSurface = null;
    }

    public static class Builder {
        private EglConfig mConfig;
        private EglCore mShared;

        public Builder setConfig(EglConfig config) {
            mConfig = config;
            return this;
        }

        public Builder setSharedContext(EglCore shared) {
            mShared = shared;
            return this;
        }

        public EglCore build() {
            return new EglCore(mShared, mConfig);
        }
    }
}
