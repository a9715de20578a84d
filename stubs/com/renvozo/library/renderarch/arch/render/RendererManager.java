// Stand-in for the maker's render SDK: the chain of renderers a preview frame passes through.
package com.renvozo.library.renderarch.arch.render;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RendererManager {

    /**
     * One render pass: takes a texture, returns the texture with its effect drawn.
     */
    public interface Renderer {
        boolean isEnabled();

        int render(int inputTexture, int outputTexture, int width, int height);

        String getName();
    }

    private final List<Renderer> mRenderers = new ArrayList<>();

    public void setRenderers(Renderer... renderers) {
        mRenderers.clear();
        if (renderers != null) {
            for (Renderer r : renderers) {
                if (r != null) {
                    mRenderers.add(r);
                }
            }
        }
    }

    public List<Renderer> getRenderers() {
        return new ArrayList<>(mRenderers);
    }

    /**
     * Runs the enabled renderers in order, each on the previous one's output.
     */
    public int render(int texture, int width, int height) {
        int current = texture;
        for (Renderer r : mRenderers) {
            if (r.isEnabled()) {
                current = r.render(current, current, width, height);
            }
        }
        return current;
    }

    @Override
    public String toString() {
        return "RendererManager" + Arrays.toString(mRenderers.toArray());
    }
}
