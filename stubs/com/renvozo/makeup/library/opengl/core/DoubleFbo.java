// Stand-in for the maker's GL library (library.opengl): a pair of framebuffers used in turn.
package com.renvozo.makeup.library.opengl.core;

/**
 * Two framebuffers used in turn: a pass reads the input and draws into the output, then they swap.
 */
public class DoubleFbo {

    private Fbo input;
    private Fbo output;

    public DoubleFbo(Fbo input, Fbo output) {
        this.input = input;
        this.output = output;
    }

    public Fbo getInput() {
        return input;
    }

    public Fbo getOutput() {
        return output;
    }

    /**
     * After a pass: when the pass wrote into the output texture the two swap; when it returned the
     * input texture unchanged, the input stays the result.
     */
    public void swap(int resultTextureId) {
        if (resultTextureId == output.getTexture().getId() && resultTextureId != input.getTexture().getId()) {
            Fbo tmp = input;
            input = output;
            output = tmp;
        }
    }

    /** The framebuffer holding the latest result. */
    public Fbo getResult() {
        return input;
    }

    public void release() {
        input.release();
        output.release();
    }
}
