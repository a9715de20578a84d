// Stand-in for the maker's render SDK: the camera's preview renderer. Without GL it passes the
// input texture through.
package com.renvozo.library.renderarch.arch.render;

public class RenderProxy {
    private boolean mEnabled = true;

    private final RendererManager.Renderer mRenderer = new RendererManager.Renderer() {
        @Override
        public boolean isEnabled() {
            return mEnabled;
        }

        @Override
        public int render(int inputTexture, int outputTexture, int width, int height) {
            return inputTexture;
        }

        @Override
        public String getName() {
            return "RenderProxy";
        }
    };

    public RendererManager.Renderer getRenderer() {
        return mRenderer;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
