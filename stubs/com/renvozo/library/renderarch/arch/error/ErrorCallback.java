// Stand-in for the maker's render SDK: receives render errors by code.
package com.renvozo.library.renderarch.arch.error;

public interface ErrorCallback {
    void onError(int code, String message);
}
