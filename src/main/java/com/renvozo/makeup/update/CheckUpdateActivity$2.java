/*
 * Dialog click listener that, for any button, passes the string captured at construction to
 * SoftwareInfoHelper.openFile; the dialog and which arguments are not read.
 */
package com.renvozo.makeup.update;

import android.content.DialogInterface;

import com.renvozo.makeup.preference.SoftwareInfoHelper;

class CheckUpdateActivity$2 implements DialogInterface.OnClickListener {
    final CheckUpdateActivity this$0;
    final String val$message;

    CheckUpdateActivity$2(CheckUpdateActivity checkupdateactivity, String s) {
        this$0 = checkupdateactivity;
        val$message = s;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        SoftwareInfoHelper.openFile(val$message);
    }
}
