/*
 * Stores and reads one boolean, whether the camera tip dialog should show, in the SelfieCameraSP
 * preferences file through SharedPreferencesUtils.
 */
package com.renvozo.makeupselfie.save.camera;

import com.renvozo.library.util.storage.SharedPreferencesUtils;

public class SelfieCameraPrefs {

    private static final String CAMERA_SP = "SelfieCameraSP";

    private static final String IS_SHOW_TIP_DIALOG = "SHOW_TIP_DIALOG";

    public static void setShowTipDialog(boolean showTipDialog) {
        SharedPreferencesUtils.putBoolean(CAMERA_SP, IS_SHOW_TIP_DIALOG, showTipDialog);
    }

    public static boolean isShowTipDialog() {
        // Returns false until setShowTipDialog has stored a value.
        return SharedPreferencesUtils.getBoolean(CAMERA_SP, IS_SHOW_TIP_DIALOG, false);
    }
}
