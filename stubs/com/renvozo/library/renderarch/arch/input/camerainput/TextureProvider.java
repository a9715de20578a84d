// Stand-in for the maker's render SDK: provides the texture a camera input renders the camera
// frames into.
package com.renvozo.library.renderarch.arch.input.camerainput;

public interface TextureProvider {
    /**
     * @return the texture id for frames of the given size
     */
    int obtainTexture(int width, int height);
}
