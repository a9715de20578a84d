// Stand-in for the maker's render SDK: a step of the render pipeline that gets each frame of the
// input it was added to.
package com.renvozo.library.renderarch.arch.render;

import com.renvozo.library.renderarch.arch.TextureFrame;

public interface RenderComponent {
    void onRender(TextureFrame frame);
}
