// Stand-in for the maker's render SDK: the result of one rendered frame.
package com.renvozo.library.renderarch.arch.data;

public class RenderResult {
    public int textureId;
    public int width;
    public int height;
    public long timestampNs;
}
