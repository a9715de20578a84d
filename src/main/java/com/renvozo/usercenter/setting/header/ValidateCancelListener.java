package com.renvozo.usercenter.setting.header;

import android.content.DialogInterface;

/**
 * Cancel button of the account validation dialog: closes the header's dialogs.
 */
public class ValidateCancelListener implements DialogInterface.OnClickListener {

    private final SettingUserInfoHeader header;

    public ValidateCancelListener(SettingUserInfoHeader header) {
        this.header = header;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        header.dismissDialogs();
    }
}
