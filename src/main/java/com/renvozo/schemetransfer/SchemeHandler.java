package com.renvozo.schemetransfer;

import android.content.Context;

/**
 * Handles the URIs of one host registered with {@link SchemeRouter}.
 */
public interface SchemeHandler {

    /**
     * @param fromTransfer true when called from {@link SchemeTransferActivity}
     * @return true when the URI was handled
     */
    boolean processUri(boolean fromTransfer, Context context, SchemeEntity entity);
}
