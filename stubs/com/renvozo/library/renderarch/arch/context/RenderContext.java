// Stand-in for the maker's render SDK: the render pipeline's context, told of GL errors.
package com.renvozo.library.renderarch.arch.context;

public class RenderContext {
    private volatile boolean mShareContextError;
    private final com.renvozo.library.renderarch.arch.cache.FrameBufferCache mFrameBufferCache =
            new com.renvozo.library.renderarch.arch.cache.FrameBufferCache();

    public com.renvozo.library.renderarch.arch.cache.FrameBufferCache getFrameBufferCache() {
        return mFrameBufferCache;
    }

    public void onShareContextError() {
        mShareContextError = true;
    }

    public boolean hasShareContextError() {
        return mShareContextError;
    }
}
