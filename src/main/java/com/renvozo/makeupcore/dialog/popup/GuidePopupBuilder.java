package com.renvozo.makeupcore.dialog.popup;

import android.content.Context;

/**
 * Builder of a guide bubble shown under an anchor (showAsDropDown).
 */
public class GuidePopupBuilder extends PopupBuilder {

    public GuidePopupBuilder(Context context) {
        super(context);
    }
}
