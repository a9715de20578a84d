package com.renvozo.makeup.library.arcorekit.output;

import com.renvozo.makeup.library.arcorekit.OffscreenRenderEngine;
import com.renvozo.makeup.library.opengl.core.GLProgram;

/**
 * Called once per rendered frame, from the engine's GL task, with the engine's program.
 */
public interface FrameOutput {

    void render(GLProgram program, OffscreenRenderEngine.RenderResult result);

}
