// Stand-in for the maker's render SDK: the error prompt of the render pipeline (ShareEngine hands
// it along with a share-context error).
package com.renvozo.library.renderarch.arch.dialog;

public interface PushDialog {
    void show(int errorCode, String message);
}
