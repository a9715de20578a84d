package com.renvozo.makeupcore.dialog;

import android.content.Context;

import com.renvozo.makeupcore.dialog.popup.PopupBuilder;

/**
 * Guide bubbles of the settings screens.
 */
public class PushDialog {

    /**
     * Builds a bubble from a layout: setLayoutResource, setPosition, setWidth, then create().showAt(anchor).
     */
    public static class PushDialogListener extends PopupBuilder {

        public PushDialogListener(Context context) {
            super(context);
        }

        public PushDialogListener setLayoutResource(int layoutId) {
            setLayout(layoutId);
            return this;
        }
    }
}
