// Stand-in for the maker's render SDK: where frames enter the render pipeline.
package com.renvozo.library.renderarch.arch.input;

public interface InputSource {
    String getName();
}
