/*
 * Entry point other modules use to open the instrument management screen.
 */
package com.renvozo.makeupskininstrument;

import android.app.Activity;

public class SkinInstrumentModule {

    public static void startSkinInstrument(Activity activity) {
        InstrumentManagerActivity.start(activity);
    }

}
